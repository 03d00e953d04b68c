// Stand-in for javax.safetycritical.RelativeTimeMicro (JOP real-time profile, API of -scj): a
// duration in microseconds.
package javax.safetycritical;

public class RelativeTimeMicro extends RelativeTime {

	public RelativeTimeMicro(long time) {
		super(time);
	}
}
