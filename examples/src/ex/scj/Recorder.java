package ex.scj;

import javax.safetycritical.SporadicParameters;
import javax.safetycritical.SporadicThread;

/**
 * Sporadic task: steps a small state machine and counts its releases under a lock.
 */
public class Recorder extends SporadicThread {

	private int state;

	private int releases;

	public Recorder(SporadicParameters parameters) {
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
		synchronized (this) {
			releases++;
		}
		return true;
	}
}
