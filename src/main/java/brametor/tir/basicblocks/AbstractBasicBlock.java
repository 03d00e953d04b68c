/*
 * Graph node for one basic block: an ordered list of instruction handles, flags for jump target
 * and synchronization, a WCET value and a display name. Equality, which Graph relies on for
 * contains and for removing blocks from its lists, rests on the subclass and the ID.
 */
package brametor.tir.basicblocks;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.bcel.generic.InstructionHandle;

import brametor.tir.Node;

public abstract class AbstractBasicBlock extends Node<IBasicBlockVistitor> {
	
	private List<InstructionHandle> bytecodes = new LinkedList<InstructionHandle>();
	 
	public List<InstructionHandle> getBytecodes(){
		return Collections.unmodifiableList(bytecodes);
	}
	public void addBytecode(InstructionHandle instruction){
		bytecodes.add(instruction);
	}
	
	boolean target =false;
	public void setTarget(boolean target){
		this.target = target;
	}
	public boolean isTarget(){
		return target;
	}
	
	@Override
	abstract public void accept(final IBasicBlockVistitor visitor);
	
	public boolean isBranching(){
		return false;
	}
	
	private boolean synchronizedValue = false;
	
	public void setSynchronized(boolean value){
		this.synchronizedValue = value;
	}
	
	public boolean isSyncronized(){
		return synchronizedValue;
	}
	
	private int wcet =0;
	
	public int getWCET(){
		return wcet;
	}
	public void setWCET(int wcet){
		this.wcet = wcet;
	}
	
	/**
	 * A suffix can be added to the name to tell apart basic blocks of the same type.
	 */
	String suffix ="";
	
	/**
	 * Replaces any earlier suffix rather than appending to it.
	 */
	public void addSuffix(String suffix){
		this.suffix =suffix;
	}
	
	/**
	 * Strips "BasicBlock" from the class's simple name and appends the suffix, so a LoopBasicBlock
	 * with suffix "2" is named "Loop2".
	 */
	public String getName() {
		return getClass().getSimpleName().replaceAll("BasicBlock", "") + suffix;
	}
	

	/**
	 * Compares two basicblocks. The comparison is done using the ID's only.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		if (obj.getClass() != getClass()) {
			return false;
		}
		AbstractBasicBlock rhs = (AbstractBasicBlock) obj;

		// Same subclass and same ID means equal even for distinct objects, and setID can give two
		// blocks one ID.
		if(rhs.getID() == this.getID()){
			return true;
		}
		return false;
	}
	
}
