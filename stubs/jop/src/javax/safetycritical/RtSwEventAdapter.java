// Stand-in for javax.safetycritical.RtSwEventAdapter (JOP real-time profile, API of -scj): the base
// of software-event (sporadic) tasks.
package javax.safetycritical;

public abstract class RtSwEventAdapter extends RtThreadAdapter {
}
