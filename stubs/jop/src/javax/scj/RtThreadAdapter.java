// Stand-in for javax.scj.RtThreadAdapter (JOP real-time profile, default API): the base of all
// tasks.
package javax.scj;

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
