// Stand-in for javax.safetycritical.PeriodicParameters (JOP real-time profile, API of -scj): the
// period of a task.
package javax.safetycritical;

public class PeriodicParameters {

	public PeriodicParameters(RelativeTime period) {
	}

	/**
	 * @param period in microseconds
	 */
	public PeriodicParameters(int period) {
	}
}
