/*
 * Builds a thread deadline from a periodic task's deadline and thread id, and keeps the task
 * retrievable.
 */
package brametor.uppaal.translation;

import brametor.tir.classinfo.PeriodicTask;

public class PeriodicThreadDeadline extends ThreadDeadline {
	private PeriodicTask pTask;
	public PeriodicThreadDeadline(PeriodicTask pTask) {
		super(pTask.getDeadline(), pTask.getTID());
		this.pTask = pTask;
	}

	public PeriodicTask getpTask() {
		return this.pTask;
	}
}
