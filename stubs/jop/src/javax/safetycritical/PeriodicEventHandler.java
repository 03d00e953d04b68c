// Stand-in for javax.safetycritical.PeriodicEventHandler (JOP real-time profile, API of -scj): a
// task released periodically.
package javax.safetycritical;

public abstract class PeriodicEventHandler extends RtThreadAdapter {

	public PeriodicEventHandler(PeriodicParameters parameters) {
	}
}
