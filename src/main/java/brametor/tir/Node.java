package brametor.tir;

import brametor.exceptions.IncompatibleMergeException;

public abstract class Node <VisitorType extends INodeVisitor> implements INodeSubject<VisitorType>,Cloneable {
	
	/**
	 * Shared, unsynchronized counter, so IDs are unique only when nodes are created on one thread.
	 */
	private static int idcounter =0;
	
	private int id = idcounter++;
	
	public int getID(){
		return id;
	}

	/**
	 * Changing the ID changes equality for basic blocks, which compare IDs, so the node should not
	 * be in a graph's maps at the time.
	 */
	public void setID(int newId){
		this.id = newId;
	}
	
	
	public abstract void accept(final VisitorType visitor);
	
	/**
	 *	Merges another node with this node. Unsupported unless overridden.
	 */
	public Node<? extends VisitorType> merge(Node<VisitorType> node) throws IncompatibleMergeException{
		throw new IncompatibleMergeException("UNIMPLEMENTED");
	}
	
	/**
	 * Base nodes never merge; Graph.merge relies on an overriding merge instead.
	 */
	public boolean canMerge(Node<VisitorType> node){
		return false;
	}
	
	/**
	 *  Called by a graph when this node is removed from it because of a merge.
	 *  Subclasses may override it to correct their references.
	 */

	public void informRemove(Graph<?, ?> graph) {
		//Does nothing
	}

}
