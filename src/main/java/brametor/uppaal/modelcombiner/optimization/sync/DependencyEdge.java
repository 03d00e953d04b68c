/*
 * Directed edge from an automaton that initiates a synchronisation to one that receives it,
 * keeping both transitions so callers can read the channel.
 */
package brametor.uppaal.modelcombiner.optimization.sync;

import uppaal.Transition;

public class DependencyEdge {
	
	private AutomatonNode origin;
	private AutomatonNode dest;
	/**
	 * ModelCleanerOptimization and PrettyPrinter read the channel name from this transition.
	 */
	private Transition initSyncTrans;
	private Transition recSyncTrans;
	
	public DependencyEdge(AutomatonNode origin, AutomatonNode dest, Transition initTransition, Transition recTransition){
		this.origin = origin;
		this.dest = dest;
		this.initSyncTrans = initTransition;
		this.recSyncTrans = recTransition;
	}
	
	public AutomatonNode getOrigin(){
		return origin;
	}
	
	public AutomatonNode getDestination(){
		return dest;
	}
	
	public Transition getInitSyncTransition(){
		return initSyncTrans;
	}
	
	public Transition getRecSyncTransition(){
		return recSyncTrans;
	}
}
