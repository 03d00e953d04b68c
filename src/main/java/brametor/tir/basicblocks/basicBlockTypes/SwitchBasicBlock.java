/*
 * Branching block that overrides accept so visitors reach visitSwitchBasicBlock rather than the
 * generic branching visit.
 */
package brametor.tir.basicblocks.basicBlockTypes;

import brametor.tir.basicblocks.IBasicBlockVistitor;

public class SwitchBasicBlock extends BranchingBasicBlock {



	@Override
	public void accept(IBasicBlockVistitor v) {
		v.visitSwitchBasicBlock(this);
	}


}
