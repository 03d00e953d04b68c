/*
 * Visitor contract for basic blocks, with one method per block type, eleven in all. Adding a
 * method here forces every implementing class to provide it, and classes extending
 * AbstractBasicBlockVisitor reach defaultVisit for the new type only once that class adds a
 * forwarding override.
 */
package brametor.tir.basicblocks;

import brametor.tir.INodeVisitor;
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

public interface IBasicBlockVistitor extends INodeVisitor {
	/**
	 * Each method takes the concrete block type, so an implementation reads type-specific data
	 * without a cast.
	 */
	void visitBranchingBasicBlock(BranchingBasicBlock block);
	void visitSimpleBasicBlock(SimpleBasicBlock block);
	void visitMethodCallingBasicBlock(MethodCallingBasicBlock block);
	void visitEmptyBasicBlock(EmptyBasicBlock block);
	void visitMonitorEnterBasicBlock(MonitorEnterBasicBlock block);
	void visitMonitorExitBasicBlock(MonitorExitBasicBlock block);
	void visitLoopBasicBlock(LoopBasicBlock block);
	void visitIfBasicBlock(IfBasicBlock block);
	void visitSwitchBasicBlock(SwitchBasicBlock block);
	void visitSporadicInvokeBasicBlock(SporadicInvokeBasicBlock block);
	void visitNewBasicBlock(NewBasicBlock newBasicBlock);
}
