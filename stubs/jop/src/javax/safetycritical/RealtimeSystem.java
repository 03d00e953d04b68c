// Stand-in for javax.safetycritical.RealtimeSystem (JOP real-time profile, API of -scj): the
// runtime that releases the tasks.
package javax.safetycritical;

public class RealtimeSystem {

	private static final int MAX_TASKS = 8;

	private static RtThreadAdapter[] tasks = new RtThreadAdapter[MAX_TASKS];

	private static int count;

	static void register(RtThreadAdapter task) {
		tasks[count++] = task;
	}

	/**
	 * Releases every task created so far once; a real runtime goes on releasing them.
	 */
	public static void start() {
		//@loopbound = 8
		for (int i = 0; i < count; i++) {
			tasks[i].run();
		}
	}

	/**
	 * Signals the event that releases the sporadic tasks waiting for it; the analysis models the
	 * release itself, so the stand-in does nothing.
	 */
	public static void fire(int event) {
	}
}
