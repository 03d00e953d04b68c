// Stand-in for javax.scj.RelativeTimeMicro (JOP real-time profile, default API): a duration in
// microseconds.
package javax.scj;

public class RelativeTimeMicro extends RelativeTime {

	public RelativeTimeMicro(long time) {
		super(time);
	}
}
