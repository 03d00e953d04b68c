// Stand-in for javax.safetycritical.RelativeTimeNano (JOP real-time profile, API of -scj): a
// duration in nanoseconds.
package javax.safetycritical;

public class RelativeTimeNano extends RelativeTime {

	public RelativeTimeNano(long time) {
		super(time);
	}
}
