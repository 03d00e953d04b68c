/*
 * Builds a directed graph over the automata of a UPPAAL network, with one node per automaton and
 * one edge for each pairing of a sending and a receiving transition on the same channel. The
 * constructor does all the work once. createGraph sorts synchronising transitions by channel into
 * initiator and receiver buckets, then retrievePairedSynchronisations crosses each channel's
 * buckets into edges. The automaton named staticjvm becomes the root, and later changes to the NTA
 * do not reach the graph.
 */
package brametor.uppaal.modelcombiner.optimization.sync;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import uppaal.Automaton;
import uppaal.NTA;
import uppaal.Transition;
import uppaal.labels.Synchronization;

public class AutomatonDependencyGraph {

	/**
	 * Maps each automaton to its node; filled once in createGraph.
	 */
	HashMap<Automaton, AutomatonNode> graphAutomata;
	List<Automaton> automata;
	/**
	 * Node of the automaton named staticjvm; null if there is none, and the last one found if
	 * there are several.
	 */
	AutomatonNode rootNode;
	
	/**
	 * Remembers which automaton a synchronising transition belongs to, so pairing can look up both
	 * end nodes.
	 */
	private class TransAutomatonRelation {
		private final Transition trans;
		private final Automaton aut;
		
		public TransAutomatonRelation(Transition trans, Automaton originAutomaton) {
			this.trans = trans;
			this.aut = originAutomaton;
		}
		
		public Transition getTrans(){
			return trans;
		}
		
		public Automaton getAutomaton(){
			return aut;
		}
	}
	
	
	
	public AutomatonDependencyGraph(NTA ntaSystem){
		automata = ntaSystem.getAutomata();
		graphAutomata = new HashMap<Automaton, AutomatonNode>();
		createGraph();
	}

	public Collection<AutomatonNode> getAutomata() {
		return graphAutomata.values();
	}
	
	public AutomatonNode getRootNode(){
		return rootNode;
	}
	
	private void createGraph() {
		// Channel name mapped to the transitions that receive on it (below: send on it), in
		// automaton order.
		HashMap<String, LinkedList<TransAutomatonRelation>> syncReceivers = new HashMap<String, LinkedList<TransAutomatonRelation>>();
		HashMap<String, LinkedList<TransAutomatonRelation>> syncInitiators = new HashMap<String, LinkedList<TransAutomatonRelation>>();
		
		for(Automaton aut : automata){
			AutomatonNode autGraphNode = new AutomatonNode(aut);
			graphAutomata.put(aut, autGraphNode);
			
			if(aut.getName().getName().equals("staticjvm")){
				rootNode = autGraphNode;
			}
			
			// Transitions without a sync label, or with a sync type other than initiator or
			// receiver, add nothing.
			for(Transition trans : aut.getTransitions()){
				if(trans.getSync() != null){
					String channelName = trans.getSync().getChannelName();
					
					// The generic assembly_execute channel is left out of the dependency graph.
					if(channelName.equals("assembly_execute"))
						continue;
					
					Synchronization.SyncType sType = trans.getSync().getSyncType();
					if(sType == Synchronization.SyncType.INITIATOR){
						LinkedList<TransAutomatonRelation> syncTransitions = syncInitiators.get(channelName);
						if(syncTransitions != null){
							 syncTransitions.add(new TransAutomatonRelation(trans, aut));
						}
						else{
							syncInitiators.put(channelName, new LinkedList<TransAutomatonRelation>(Arrays.asList(new TransAutomatonRelation(trans, aut))));
						}
					}
					else if(sType == Synchronization.SyncType.RECEIVER){
						LinkedList<TransAutomatonRelation> syncTransitions = syncReceivers.get(channelName);
						if(syncTransitions != null){
							 syncTransitions.add(new TransAutomatonRelation(trans, aut));
						}
						else{
							syncReceivers.put(channelName, new LinkedList<TransAutomatonRelation>(Arrays.asList(new TransAutomatonRelation(trans, aut))));
						}							
					}
				}	
			}
		}
		
		// Pairing runs only after every automaton is bucketed, because a channel's sender and
		// receiver may sit in any two automata in any order.
		retrievePairedSynchronisations(syncInitiators, syncReceivers);
	}

	/**
	 * Every initiator on a channel gets an edge to every receiver on it: 2 senders and 3 receivers
	 * on one channel give 6 edges. An automaton that both sends and receives on a channel gets a
	 * self-edge. A channel with senders but no receivers adds nothing, and receivers without a
	 * sender are never read. Only outgoing edges are added, so incoming lists stay empty.
	 */
	private void retrievePairedSynchronisations(HashMap<String, LinkedList<TransAutomatonRelation>> syncInitiators, 
												HashMap<String, LinkedList<TransAutomatonRelation>> syncReceivers) {

		for(String channelName : syncInitiators.keySet()){
			
			LinkedList<TransAutomatonRelation> syncTransitions = syncInitiators.get(channelName);
			if(syncTransitions.size() >= 1){
				for(TransAutomatonRelation syncInitTransRel : syncTransitions){
					
					Automaton initAut = syncInitTransRel.getAutomaton(); 
					AutomatonNode initAutGraphNode = graphAutomata.get(initAut);
					

					LinkedList<TransAutomatonRelation> receiverTransitions = syncReceivers.get(channelName);
					if(receiverTransitions != null){
						for(TransAutomatonRelation syncRecTransRel : receiverTransitions){
						
							Automaton recAut = syncRecTransRel.getAutomaton();
							AutomatonNode recAutGraphNode = graphAutomata.get(recAut);
							initAutGraphNode.addOutgoingEdge(new DependencyEdge(initAutGraphNode, recAutGraphNode, syncInitTransRel.getTrans(), syncRecTransRel.getTrans()));
						}
					}
				}
			}
		}
	}
}
