// Stand-in for javax.scj.RelativeTime (JOP real-time profile, default API): a duration in
// nanoseconds.
package javax.scj;

public class RelativeTime {

	public RelativeTime(long time) {
	}
}
