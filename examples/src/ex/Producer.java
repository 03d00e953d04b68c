package ex;

import javax.scj.PeriodicParameters;
import javax.scj.PeriodicThread;
import javax.scj.RealtimeSystem;

/**
 * Periodic task: sums eight weights, keeps the sum in a new Sample (it has a finalizer), then
 * releases the sporadic task of event 1.
 */
public class Producer extends PeriodicThread {

	private int sum;

	private Sample last;

	public Producer(PeriodicParameters parameters) {
		super(parameters);
	}

	protected boolean run() {
		// Reset in every release, so the sum is always 1+3+5+...+15 = 64.
		sum = 0;
		//@loopbound = 8
		for (int i = 0; i < 8; i++) {
			sum += weight(i);
		}
		last = new Sample(sum);
		// Fires only after the sum is stored, once per period.
		RealtimeSystem.fire(1);
		return true;
	}

	private int weight(int i) {
		// For example, 0 gives 1 and 7 gives 15.
		return 2 * i + 1;
	}
}
