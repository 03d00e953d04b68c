package ex;

/**
 * A sum the periodic task records in each release; its finalizer clears it.
 */
public class Sample {

	private int value;

	public Sample(int value) {
		this.value = value;
	}

	/**
	 * Runs only if the collector reclaims the object, and then sets value to 0.
	 */
	protected void finalize() {
		value = 0;
	}
}
