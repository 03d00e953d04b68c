/*
 * Block holding a BCEL ObjectType that is set at construction and can be replaced by the setter;
 * accept calls visitNewBasicBlock.
 */
package brametor.tir.basicblocks.basicBlockTypes;

import org.apache.bcel.generic.ObjectType;

import brametor.tir.basicblocks.AbstractBasicBlock;
import brametor.tir.basicblocks.IBasicBlockVistitor;

public class NewBasicBlock extends AbstractBasicBlock{
	/**
	 * Package-private, so classes in this package can read or change it without the accessors.
	 */
	ObjectType objectType;
	
	public ObjectType getObjectType() {
		return objectType;
	}

	public void setObjectType(ObjectType objectType) {
		this.objectType = objectType;
	}

	public NewBasicBlock(ObjectType objectType) {
		this.objectType = objectType;
	}
	
	

	@Override
	public void accept(IBasicBlockVistitor v) {
		v.visitNewBasicBlock(this);
		
	}

}
