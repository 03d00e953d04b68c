// Stand-in for javax.safetycritical.RelativeTime (JOP real-time profile, API of -scj): a duration
// in nanoseconds.
package javax.safetycritical;

public class RelativeTime {

	public RelativeTime(long time) {
	}
}
