/*
 * Records the iteration bound of one loop together with its target block and the loop and exit
 * blocks added to it. The bound and target are fixed by the constructor; the two lists grow in add
 * order and are read only through iterators.
 */
package brametor.tir.basicblocks;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import brametor.tir.basicblocks.basicBlockTypes.LoopBasicBlock;

public class LoopBound {
	
	private int loopBound;
	
	private AbstractBasicBlock targetNode;
	
	private List<LoopBasicBlock> loopNodes= new LinkedList<LoopBasicBlock>();
	
	private List<AbstractBasicBlock> exitNodes= new LinkedList<AbstractBasicBlock>();

	public int getLoopBound() {
		return loopBound;
	}

	public AbstractBasicBlock getTargetNode() {
		return targetNode;
	}
	
	public Iterator<LoopBasicBlock> getLoopNodeIterator() {
		return loopNodes.iterator();
	}

	public Iterator<AbstractBasicBlock> getExitNodeIterator() {
		return exitNodes.iterator();
	}
	
	
	public void addLoopNode(LoopBasicBlock loopNode){
		loopNodes.add(loopNode);
	}
	
	public void addExitNode(AbstractBasicBlock exitNode){
		exitNodes.add(exitNode);
	}
	
	
	
	public LoopBound(AbstractBasicBlock targetNode, int loopBound){
		this.targetNode = targetNode;
		
		this.loopBound = loopBound;
	}

	

}
