/*
 * Method-calling block whose constructor sets the inherited specialInvoke flag, so isSpecialInvoke
 * returns true.
 */
package brametor.tir.basicblocks.basicBlockTypes;

import brametor.uppaal.translation.analysis.CallSite;

public class SpecialInvokeBasicBlock extends MethodCallingBasicBlock {
	public SpecialInvokeBasicBlock(CallSite callSite) {
		super(callSite);
		specialInvoke = true;
	}
	
}
