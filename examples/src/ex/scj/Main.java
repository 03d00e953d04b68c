package ex.scj;

import javax.safetycritical.PeriodicParameters;
import javax.safetycritical.RealtimeSystem;
import javax.safetycritical.SporadicParameters;

/**
 * The example program written against javax.safetycritical, for option -scj.
 */
public class Main {

	/**
	 * Times are int literals in microseconds: without option -ijc the analysis does not see that
	 * RelativeTimeMilli and the other units are RelativeTimes.
	 */
	public static void main(String[] args) {
		// Event 1 must match RealtimeSystem.fire(1) in Sampler, or the recorder is never released.
		new Sampler(new PeriodicParameters(10000));
		new Recorder(new SporadicParameters(1, 20000));
		RealtimeSystem.start();
	}
}
