package brametor.tir;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import brametor.exceptions.IncompatibleMergeException;
import brametor.exceptions.NodeNotFoundException;
import brametor.tir.basicblocks.AbstractBasicBlock;

/**
 * Directed graph kept as adjacency lists in both directions; every node in nodeList has an entry,
 * possibly empty, in predMap and succMap. Lists may hold duplicates when the same edge is added
 * twice.
 */
public class Graph<NodeType extends Node<VisitorType>, VisitorType extends INodeVisitor> implements INodeSubject<VisitorType>{

	private Map<NodeType, List<NodeType>> predMap= new HashMap<NodeType, List<NodeType>>();
	private Map<NodeType, List<NodeType>> succMap= new HashMap<NodeType, List<NodeType>>();
	private List<NodeType> nodeList= new ArrayList<NodeType>();
	
	/**
	 * Logging is switched off for every instance by the constructor, so the INFO messages in merge
	 * print nothing unless the level is raised again.
	 */
	Logger logger = Logger.getLogger("graph"); 
	public Graph() {
		logger.setLevel(Level.OFF);
	}
	
	public boolean contains(NodeType a){
		return nodeList.contains(a);
	} 
	/**
	 * inplace merges two nodes in the graph.
	 * c replaces all occurences of a and b in preds and succs.
	 * the lower node has all the edges of `a` and `b`, merged, for both succs and preds.
	 * upper nodes have `c` instead of `a` or `b` or both
	 * regardless, all preds and succs of `a` and  `b `has , in succs or preds, `c` added
	 * 
	 * inplace melds `a` and `b` into one `c`
	 * 
	 * 
	 * @param a
	 * @param b
	 * @return the merged node
	 * @throws IncompatibleMergeException 
	 * @throws NodeNotFoundException 
	 *
	 */
	@SuppressWarnings("unchecked")
	public NodeType merge(NodeType a, NodeType b) throws NodeNotFoundException, IncompatibleMergeException{
			
		// Both nodes must already be in the graph; the message reports which of the two was
		// missing.
		if(!contains(a) || !contains(b)){
			throw new NodeNotFoundException("node a " + (contains(a) ? "found" : "not found") 
											 + ", node b " + (contains(b) ? "found" : "not found")  );
		}
		logger.log(Level.INFO,"Merging [" +a.getID()+"] and " + "[" +b.getID()+"] into [[");
		// These log lines cast to AbstractBasicBlock and print the bytecodes, so merge only works
		// for basic-block graphs.
		logger.log(Level.INFO,"Merging [" +((AbstractBasicBlock) a).getBytecodes()+"] and " + "[" 
				+((AbstractBasicBlock) b).getBytecodes()+"] into [[");
		boolean addCycle =false;

		// The merged node may be a different object from a, so all bookkeeping below uses c and
		// drops a and b.
		NodeType c = (NodeType) a.merge(b); // this merging CAN change the object c to something else!
		logger.log(Level.INFO,c.getID()+"]]");
		logger.log(Level.INFO,(((AbstractBasicBlock) c).getBytecodes()+ "]] "+((AbstractBasicBlock) c).getBytecodes().size()));
		
		// Collects c's successors from a and b, removing references to a and b themselves; any
		// self-edge, such as a to a or b to b, sets addCycle so c later gets an edge to itself. An
		// edge between a and b is dropped without setting the flag.
		List<NodeType> csucc= new ArrayList<NodeType>();
		csucc.addAll(succMap.get(a));
		addCycle |= csucc.remove(a);
		csucc.remove(b);
		csucc.addAll(succMap.get(b));
		csucc.remove(a);
		addCycle |= csucc.remove(b);
		// Same as above for predecessors; an edge from a to b is internal to c and disappears.
		List<NodeType> cpred= new ArrayList<NodeType>();
		cpred.addAll(predMap.get(a));
		addCycle |= cpred.remove(a);
		cpred.remove(b);
		cpred.addAll(predMap.get(b));
		addCycle |= cpred.remove(b);
		cpred.remove(a);
		
		// Each outside neighbour loses its references to a and b and gains one to c, only if it
		// referred to either of them.
		for(NodeType succ : csucc){
			boolean addC = false;
			addC|=predMap.get(succ).remove(a);
			addC|=predMap.get(succ).remove(b);
			if(addC){
				predMap.get(succ).add(c);
			}
		}
		for(NodeType pred : cpred){
			boolean addC = false;
			addC|=succMap.get(pred).remove(a);
			addC|=succMap.get(pred).remove(b);
			if(addC){
				succMap.get(pred).add(c);
			}
		}
		// Adding c only after the neighbour loops keeps c from being processed as its own
		// neighbour.
		if(addCycle){
			cpred.add(c);
			csucc.add(c);
		}
		
		// Nodes are told of their removal before the maps forget them, so overrides can still
		// query this graph.
		a.informRemove(this);
		b.informRemove(this);
		
		succMap.remove(a);
		succMap.remove(b);
		predMap.remove(a);
		predMap.remove(b);
		nodeList.remove(a);
		nodeList.remove(b);
		
		assert ! nodeList.contains(a) : "A is still inside nodelist after merge";
		assert ! nodeList.contains(b) : "A is still inside nodelist after merge";
		
		// c's lists are stored only after a and b are removed, so c having an equal key to a or b
		// cannot be overwritten by the removals.
		predMap.put(c, cpred);
		succMap.put(c, csucc);
		
		assert getSuccs(c) != null: "No successor for c after merge"; 
		assert getPreds(c) != null: "No predesessor for c after merge"; 
		nodeList.add(c);
		
		return c;
	}
	
	/**
	 * Duplicates are rejected by equals, which for basic blocks compares IDs; returns false
	 * without changing the graph.
	 */
	public boolean addNode(NodeType id){
		assert(id != null): "addnode, trying to add null as node";
		if(contains(id)){
			System.err.println("Graph.addNode()");
			System.err.println("Identifier already in graph");
			return false;
		}else{
			nodeList.add(id);
			predMap.put(id, new ArrayList<NodeType>());
			succMap.put(id, new ArrayList<NodeType>());
		}
		
		return true;
	}
	
	/**
	 * Returns false and leaves the graph unchanged if either end is not in the graph. Duplicate
	 * edges are stored again.
	 */
	public boolean addEdge(NodeType source, NodeType destination){
		if(contains(source) && contains(destination)){
			succMap.get(source).add(destination);
			predMap.get(destination).add(source);

		}else{
			logger.log(Level.WARNING, "Graph.addEdge()");
			logger.log(Level.WARNING, "Node not found");
			return false;
		}
		return true;
	}

	/**
	 * Removes every occurrence of node in its neighbours' lists, including duplicate edges. The
	 * node must be in the graph or succMap.get returns null.
	 */
	public void removeNode(NodeType node){
		assert node != null :"node is null!";
    	for(NodeType succ: succMap.get(node)){
    		
    		Iterator<NodeType> iter = predMap.get(succ).iterator();
    		
    		while(iter.hasNext()){
    			NodeType nxt = iter.next();
    			if(nxt.equals(node)){
    				iter.remove();   			
    			}
    		}
    	}
    	for(NodeType pred : predMap.get(node)){
    		Iterator<NodeType> iter = succMap.get(pred).iterator();
    		
    		while(iter.hasNext()){
    			NodeType nxt = iter.next();
    			if(nxt.equals(node)){
    				iter.remove();
    			
    			}
    		}	
    	}

		succMap.remove(node);
		predMap.remove(node);
		nodeList.remove(node);
	}
    /**
	 * Returns true if the successors map contains the specified key,
	 * and the list of successors is non-null. Return false otherwise.
	 * @param node
	 * @return
	 */
    public boolean hasSuccessors(NodeType node){
    	// Any node added to the graph has a list here even with no edges, so this is really a
    	// membership test.
    	if(succMap.get(node)!= null){
        	return true;
    	}
		return false;
    }
    
	public List<NodeType> getSuccs(NodeType id){
		assert(id != null): "Node is null inside getSuccs";
		assert(succMap.get(id) != null): "Successor is NULL!";

		List<NodeType> nodeTypeList = succMap.get(id); 
		assert(nodeTypeList !=null) : "Node nodeTypeList is null!";
    	// Read-only view; edges must be changed through addEdge, removeNode or merge.
    	return Collections.unmodifiableList(nodeTypeList);
	}
	
	public List<NodeType> getPreds(NodeType id){
		assert(id != null): "Node is null inside getPreds";
		assert(predMap.get(id) != null): "Pred is NULL!";
		return Collections.unmodifiableList( predMap.get(id) );
	}
	
	public List<NodeType> getNodes(){
		// Returns the live list, so changing it bypasses the edge maps.
		return nodeList;
	}

	
	@Override
	public void accept(VisitorType visitor) {
		// Visits nodes in insertion order; merged nodes move to the end.
		for(NodeType node : nodeList){
			node.accept(visitor);
		}
	}
	
}
