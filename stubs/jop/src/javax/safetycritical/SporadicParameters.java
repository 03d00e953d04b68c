// Stand-in for javax.safetycritical.SporadicParameters (JOP real-time profile, API of -scj): the
// event that releases a task and the minimum time between two releases.
package javax.safetycritical;

public class SporadicParameters {

	public SporadicParameters(int event, RelativeTime minInterarrival) {
	}

	/**
	 * @param minInterarrival in microseconds
	 */
	public SporadicParameters(int event, int minInterarrival) {
	}
}
