// Stand-in for javax.safetycritical.RelativeTimeMilli (JOP real-time profile, API of -scj): a
// duration in milliseconds.
package javax.safetycritical;

public class RelativeTimeMilli extends RelativeTime {

	public RelativeTimeMilli(long time) {
		super(time);
	}
}
