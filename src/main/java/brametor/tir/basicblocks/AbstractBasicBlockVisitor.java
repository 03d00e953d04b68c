/*
 * Base visitor that collapses the per-type visit methods into one hook, so a subclass that needs
 * only common handling overrides defaultVisit alone, as the head and tail finders in
 * BasicBlockGraph do.
 */
package brametor.tir.basicblocks;

import brametor.tir.basicblocks.basicBlockTypes.BranchingBasicBlock;
import brametor.tir.basicblocks.basicBlockTypes.EmptyBasicBlock;
import brametor.tir.basicblocks.basicBlockTypes.IfBasicBlock;
import brametor.tir.basicblocks.basicBlockTypes.LoopBasicBlock;
import brametor.tir.basicblocks.basicBlockTypes.MethodCallingBasicBlock;
import brametor.tir.basicblocks.basicBlockTypes.MonitorEnterBasicBlock;
import brametor.tir.basicblocks.basicBlockTypes.MonitorExitBasicBlock;
import brametor.tir.basicblocks.basicBlockTypes.NewBasicBlock;
import brametor.tir.basicblocks.basicBlockTypes.SimpleBasicBlock;
import brametor.tir.basicblocks.basicBlockTypes.SporadicInvokeBasicBlock;
import brametor.tir.basicblocks.basicBlockTypes.SwitchBasicBlock;

/**
 * Visitor that passes every visited basic block on to defaultVisit.
 */
public abstract class AbstractBasicBlockVisitor implements IBasicBlockVistitor {

	/**
	 * Overriding one of these methods without calling super keeps that block type from reaching
	 * defaultVisit, while the other types still reach it.
	 */
	@Override
	public void visitSwitchBasicBlock(SwitchBasicBlock switchBasicBlock) {
		defaultVisit(switchBasicBlock);
	}

	@Override
	public void visitSimpleBasicBlock(SimpleBasicBlock block) {
		defaultVisit(block);

	}

	@Override
	public void visitBranchingBasicBlock(BranchingBasicBlock block) {
		defaultVisit(block);

	}

	@Override
	public void visitMethodCallingBasicBlock(MethodCallingBasicBlock block) {
		defaultVisit(block);
	}

	@Override
	public void visitEmptyBasicBlock(EmptyBasicBlock block) {
		defaultVisit(block);
	}

	@Override
	public void visitMonitorEnterBasicBlock(MonitorEnterBasicBlock block) {
		defaultVisit(block);
	}

	@Override
	public void visitMonitorExitBasicBlock(MonitorExitBasicBlock block) {
		defaultVisit(block);
	}

	@Override
	public void visitLoopBasicBlock(LoopBasicBlock block) {
		defaultVisit(block);
	}

	@Override
	public void visitIfBasicBlock(IfBasicBlock block) {
		defaultVisit(block);
	}

	@Override
	public void visitSporadicInvokeBasicBlock(SporadicInvokeBasicBlock sporadicInvokeBasicBlock) {
		defaultVisit(sporadicInvokeBasicBlock);
	}

	@Override
	public void visitNewBasicBlock(NewBasicBlock newBasicBlock) {
		defaultVisit(newBasicBlock);
	}
	
	/**
	 * Does nothing by default, so a subclass that overrides nothing ignores every block; the
	 * parameter is the common base type, so per-type data needs a cast or a specific visit
	 * override.
	 */
	public void defaultVisit(AbstractBasicBlock block){
		
	}

}
