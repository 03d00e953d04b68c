/*
 * Graph node wrapping one automaton, with lists of incoming and outgoing dependency edges and a
 * copy counter.
 */
package brametor.uppaal.modelcombiner.optimization.sync;

import java.util.LinkedList;

import uppaal.Automaton;

public class AutomatonNode {

	private Automaton aut;
	private LinkedList<DependencyEdge> incomingEdges;
	private LinkedList<DependencyEdge> outgoingEdges;
	/**
	 * Starts at 0; changed only through setCopycount and incCopycount.
	 */
	private int copyCount;
	
	public AutomatonNode(Automaton aut){
		this.aut = aut;
		this.incomingEdges = new LinkedList<DependencyEdge>();
		this.outgoingEdges = new LinkedList<DependencyEdge>();
		this.copyCount = 0;
	}
	
	public Automaton getAutomaton(){
		return aut;
	}
	
	/**
	 * Returns the live list, so a caller's changes alter the node itself.
	 */
	public LinkedList<DependencyEdge> getIncomingEdges(){
		return incomingEdges;
	}
	
	/**
	 * Live list as well; ModelCleanerOptimization and PrettyPrinter walk it to follow
	 * synchronisations.
	 */
	public LinkedList<DependencyEdge> getoutgoingEdges(){
		return outgoingEdges;
	}
	
	public void addIncomingEdge(DependencyEdge incomingEdge){
		incomingEdges.add(incomingEdge);
	}
	
	public void addOutgoingEdge(DependencyEdge outgoingEdge){
		outgoingEdges.add(outgoingEdge);
	}
	
	public int getCopycount(){
		return copyCount;
	}
	
	public void setCopycount(int copyCount){
		this.copyCount = copyCount;
	}
	
	public void incCopycount(){
		copyCount++;
	}
}
