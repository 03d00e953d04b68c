// Stand-in for javax.scj.SporadicParameters (JOP real-time profile, default API): the event that
// releases a task and the minimum time between two releases.
package javax.scj;

public class SporadicParameters {

	public SporadicParameters(int event, RelativeTime minInterarrival) {
	}

	/**
	 * @param minInterarrival in microseconds
	 */
	public SporadicParameters(int event, int minInterarrival) {
	}
}
