// Stand-in for javax.scj.RelativeTimeNano (JOP real-time profile, default API): a duration in
// nanoseconds.
package javax.scj;

public class RelativeTimeNano extends RelativeTime {

	public RelativeTimeNano(long time) {
		super(time);
	}
}
