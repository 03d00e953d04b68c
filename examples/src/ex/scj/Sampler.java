package ex.scj;

import javax.safetycritical.PeriodicEventHandler;
import javax.safetycritical.PeriodicParameters;
import javax.safetycritical.RealtimeSystem;

/**
 * Periodic handler: sums eight weights, then releases the sporadic task of event 1.
 */
public class Sampler extends PeriodicEventHandler {

	private int sum;

	public Sampler(PeriodicParameters parameters) {
		super(parameters);
	}

	protected boolean run() {
		// Reset in every release, so the sum is always 1+3+...+15 = 64; no object is allocated.
		sum = 0;
		//@loopbound = 8
		for (int i = 0; i < 8; i++) {
			sum += weight(i);
		}
		RealtimeSystem.fire(1);
		return true;
	}

	private int weight(int i) {
		return 2 * i + 1;
	}
}
