package ex;

import javax.scj.PeriodicParameters;
import javax.scj.RealtimeSystem;
import javax.scj.SporadicParameters;

/**
 * Example program for the analysis: a periodic task that releases a sporadic task through event 1.
 */
public class Main {

	/**
	 * Times are int literals in microseconds: without option -ijc the analysis does not see that
	 * RelativeTimeMilli and the other units are RelativeTimes.
	 */
	public static void main(String[] args) {
		// Event 1 must match the number in RealtimeSystem.fire(1) in Producer, or the sporadic
		// task is never released.
		new Producer(new PeriodicParameters(10000));
		new Consumer(new SporadicParameters(1, 20000));
		RealtimeSystem.start();
	}
}
