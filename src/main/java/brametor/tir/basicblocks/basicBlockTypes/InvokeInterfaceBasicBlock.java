/*
 * Method-calling block whose constructor sets the inherited interfaceInvoke flag; it keeps the
 * parent's accept and starts with an empty callee set.
 */
package brametor.tir.basicblocks.basicBlockTypes;

import brametor.uppaal.translation.analysis.CallSite;

public class InvokeInterfaceBasicBlock extends MethodCallingBasicBlock {
	
	public InvokeInterfaceBasicBlock(CallSite callSite) {
		super(callSite);
		interfaceInvoke = true;
	}

}
