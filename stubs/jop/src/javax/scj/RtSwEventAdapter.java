// Stand-in for javax.scj.RtSwEventAdapter (JOP real-time profile, default API): the base of
// software-event (sporadic) tasks.
package javax.scj;

public abstract class RtSwEventAdapter extends RtThreadAdapter {
}
