// Stand-in for javax.scj.PeriodicParameters (JOP real-time profile, default API): the period of a
// task.
package javax.scj;

public class PeriodicParameters {

	public PeriodicParameters(RelativeTime period) {
	}

	public PeriodicParameters(RelativeTime period, RelativeTime deadline, RelativeTime offset) {
	}

	/**
	 * @param period in microseconds
	 */
	public PeriodicParameters(int period) {
	}
}
