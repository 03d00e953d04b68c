/*
 * Method-calling block that also stores an int event number, given at construction and changeable
 * by a setter. accept sends visitors to visitSporadicInvokeBasicBlock instead of the general
 * method-calling visit.
 */
package brametor.tir.basicblocks.basicBlockTypes;

import brametor.tir.basicblocks.IBasicBlockVistitor;
import brametor.uppaal.translation.analysis.CallSite;

public class SporadicInvokeBasicBlock extends MethodCallingBasicBlock {
	int event;
	public SporadicInvokeBasicBlock(CallSite callSite, int event) {
		super(callSite);
		this.event = event;
	}
	
	@Override
	public void accept(IBasicBlockVistitor v) {
		v.visitSporadicInvokeBasicBlock(this);
	}

	public int getEvent() {
		return event;
	}

	public void setEvent(int event) {
		this.event = event;
	}

}
