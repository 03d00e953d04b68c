/*
 * Builds a thread deadline from a sporadic task's deadline and thread id, and keeps the task for
 * later retrieval.
 */
package brametor.uppaal.translation;

import brametor.tir.classinfo.SporadicTask;

public class SporadicThreadDeadline extends ThreadDeadline{
	private SporadicTask sTask;

	public SporadicThreadDeadline(SporadicTask sTask) {
		super(sTask.getDeadline(), sTask.getTID());
		this.sTask = sTask;
	}
	
	public SporadicTask getSporadicTask() {
		return this.sTask;
	}

}
