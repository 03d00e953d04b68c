package ex;

import javax.scj.SporadicParameters;
import javax.scj.SporadicThread;

/**
 * Sporadic task: steps a small state machine and counts its releases under a lock.
 */
public class Consumer extends SporadicThread {

	private int state;

	private int releases;

	public Consumer(SporadicParameters parameters) {
		super(parameters);
	}

	protected boolean run() {
		// Steps 0 to 1 to 2, then back to 0; any other value also restarts at 0.
		switch (state) {
		case 0:
			state = 1;
			break;
		case 1:
			state = 2;
			break;
		default:
			state = 0;
		}
		// Each release adds one to the count.
		synchronized (this) {
			releases++;
		}
		return true;
	}
}
