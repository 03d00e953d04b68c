/*
 * Plain block that can be fused with another block of exactly the same class when neither block is
 * a target. merge builds a fresh block that holds this block's bytecodes followed by the other's,
 * with the two WCETs summed and the two names concatenated. Neither input block is changed.
 */
package brametor.tir.basicblocks.basicBlockTypes;

import org.apache.bcel.generic.InstructionHandle;

import brametor.exceptions.IncompatibleMergeException;
import brametor.tir.Node;
import brametor.tir.basicblocks.AbstractBasicBlock;
import brametor.tir.basicblocks.IBasicBlockVistitor;

public class SimpleBasicBlock extends AbstractBasicBlock {
	/**
	 * Used only by toString; merging concatenates names, so blocks named "a" and "b" produce "ab".
	 */
	String sillyName;
	
	public SimpleBasicBlock(String sillyName) {
		this.sillyName = sillyName;
	}
	
	public SimpleBasicBlock() {
		sillyName = "unnamed";
	}

	@Override
	public void accept(IBasicBlockVistitor v) {
		v.visitSimpleBasicBlock(this);
	}
	
	@Override
	public boolean canMerge(Node<IBasicBlockVistitor> other) {
		// The class check runs first, and && stops there when it fails, so a block of another
		// class returns false instead of failing the cast.
		if(getClass().equals(other.getClass()) && !isTarget() && !((SimpleBasicBlock)other).isTarget()){
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	public String toString() {
		return sillyName;
	}
	
	@Override
	public AbstractBasicBlock merge(Node<IBasicBlockVistitor> other) throws IncompatibleMergeException {
		if(canMerge(other)==true){
			AbstractBasicBlock otherBlock = (AbstractBasicBlock)other;		
			SimpleBasicBlock result = new SimpleBasicBlock(toString() + other.toString());
			// This block's instructions are copied before the other block's, so the order of the
			// arguments decides the order of the merged bytecode.
			for(InstructionHandle i : getBytecodes()){
				result.addBytecode(i);
			}
			
			for(InstructionHandle i : otherBlock.getBytecodes()){
				result.addBytecode(i);
			}
			
			// The WCETs add up: blocks of 3 and 5 give a merged WCET of 8.
			result.setWCET(otherBlock.getWCET() + getWCET());

			return result;
		}
		else{
			throw new IncompatibleMergeException(getClass().getSimpleName() + " Cannot merge " + other.getClass().getSimpleName());
		}
	}
}
