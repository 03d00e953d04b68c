// Stand-in for javax.scj.SporadicThread (JOP real-time profile, default API): a task released by
// RealtimeSystem.fire(event).
package javax.scj;

public abstract class SporadicThread extends RtSwEventAdapter {

	public SporadicThread(SporadicParameters parameters) {
	}
}
