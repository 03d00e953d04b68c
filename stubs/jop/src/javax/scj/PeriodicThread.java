// Stand-in for javax.scj.PeriodicThread (JOP real-time profile, default API): a task released
// periodically.
package javax.scj;

public abstract class PeriodicThread extends RtThreadAdapter {

	public PeriodicThread(PeriodicParameters parameters) {
	}
}
