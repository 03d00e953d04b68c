/*
 * A basic block with no state of its own; accept calls the visitor's visitEmptyBasicBlock method.
 */
package brametor.tir.basicblocks.basicBlockTypes;

import brametor.tir.basicblocks.AbstractBasicBlock;
import brametor.tir.basicblocks.IBasicBlockVistitor;

public class EmptyBasicBlock extends AbstractBasicBlock {


	
	
	public EmptyBasicBlock() {

	}






	@Override
	public void accept(IBasicBlockVistitor v) {
		v.visitEmptyBasicBlock(this);

	}


}
