// Stand-in for javax.scj.RelativeTimeSeconds (JOP real-time profile, default API): a duration in
// seconds.
package javax.scj;

public class RelativeTimeSeconds extends RelativeTime {

	public RelativeTimeSeconds(long time) {
		super(time);
	}
}
