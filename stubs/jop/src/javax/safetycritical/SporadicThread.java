// Stand-in for javax.safetycritical.SporadicThread (JOP real-time profile, API of -scj): a task
// released by RealtimeSystem.fire(event).
package javax.safetycritical;

public abstract class SporadicThread extends RtSwEventAdapter {

	public SporadicThread(SporadicParameters parameters) {
	}
}
