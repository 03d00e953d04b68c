/*
 * Branching block that holds a LoopBound given at construction, exposes it read-only and sends
 * visitors to visitLoopBasicBlock.
 */
package brametor.tir.basicblocks.basicBlockTypes;

import brametor.tir.basicblocks.IBasicBlockVistitor;
import brametor.tir.basicblocks.LoopBound;

public class LoopBasicBlock extends BranchingBasicBlock {
	/**
	 * There is no setter, so the bound stays whatever the constructor received, including null.
	 */
	private LoopBound loopBound;

	public LoopBasicBlock(LoopBound loopBound) {
		this.loopBound = loopBound;
	}

	public LoopBound getLoopBound() {
		return loopBound;
	}



	@Override
	public void accept(IBasicBlockVistitor v) {
		v.visitLoopBasicBlock(this);
	}



}
