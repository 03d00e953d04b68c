/*
 * Branching block that overrides accept so visitors reach visitIfBasicBlock rather than the
 * generic branching visit.
 */
package brametor.tir.basicblocks.basicBlockTypes;

import brametor.tir.basicblocks.IBasicBlockVistitor;

public class IfBasicBlock extends BranchingBasicBlock {

	@Override
	public void accept(IBasicBlockVistitor v) {
		v.visitIfBasicBlock(this);
	}



}
