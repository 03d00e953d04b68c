// Stand-in for javax.scj.RelativeTimeMilli (JOP real-time profile, default API): a duration in
// milliseconds.
package javax.scj;

public class RelativeTimeMilli extends RelativeTime {

	public RelativeTimeMilli(long time) {
		super(time);
	}
}
