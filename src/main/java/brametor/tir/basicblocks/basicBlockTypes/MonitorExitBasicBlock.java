/*
 * Block for which isSyncronized returns true; accept sends visitors to visitMonitorExitBasicBlock.
 */
package brametor.tir.basicblocks.basicBlockTypes;

import brametor.tir.basicblocks.AbstractBasicBlock;
import brametor.tir.basicblocks.IBasicBlockVistitor;

public class MonitorExitBasicBlock extends AbstractBasicBlock {
	@Override
	public void accept(IBasicBlockVistitor v) {
		v.visitMonitorExitBasicBlock(this);
	}

	@Override
	public boolean isSyncronized() {
		return true;
	}


}
