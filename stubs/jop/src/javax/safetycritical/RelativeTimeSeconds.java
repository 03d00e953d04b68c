// Stand-in for javax.safetycritical.RelativeTimeSeconds (JOP real-time profile, API of -scj): a
// duration in seconds.
package javax.safetycritical;

public class RelativeTimeSeconds extends RelativeTime {

	public RelativeTimeSeconds(long time) {
		super(time);
	}
}
