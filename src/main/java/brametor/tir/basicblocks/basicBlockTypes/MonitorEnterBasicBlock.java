/*
 * Block for which isSyncronized returns true; accept sends visitors to
 * visitMonitorEnterBasicBlock.
 */
package brametor.tir.basicblocks.basicBlockTypes;

import brametor.tir.basicblocks.AbstractBasicBlock;
import brametor.tir.basicblocks.IBasicBlockVistitor;

public class MonitorEnterBasicBlock extends AbstractBasicBlock {
	@Override
	public void accept(IBasicBlockVistitor v) {
		v.visitMonitorEnterBasicBlock(this);
	}

	@Override
	public boolean isSyncronized() {
		return true;
	}


}
