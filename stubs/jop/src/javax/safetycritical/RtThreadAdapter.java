// Stand-in for javax.safetycritical.RtThreadAdapter (JOP real-time profile, API of -scj): the base
// of all tasks.
package javax.safetycritical;

/**
 * A task registers itself with the runtime when it is created; RealtimeSystem.start() releases it.
 */
public abstract class RtThreadAdapter {

	protected RtThreadAdapter() {
		RealtimeSystem.register(this);
	}

	/**
	 * One release of the task.
	 */
	protected abstract boolean run();
}
