/*
 * Base for branching blocks: isBranching always returns true, and accept calls
 * visitBranchingBasicBlock unless a subclass overrides it.
 */
package brametor.tir.basicblocks.basicBlockTypes;

import brametor.tir.basicblocks.AbstractBasicBlock;
import brametor.tir.basicblocks.IBasicBlockVistitor;

public abstract class BranchingBasicBlock extends AbstractBasicBlock {



	@Override
	public void accept(IBasicBlockVistitor v) {
		v.visitBranchingBasicBlock(this);
	}
	
	
	@Override
	public boolean isBranching() {
		return true;
	}



}
