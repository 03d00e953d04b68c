package brametor.uppaal.modelcombiner.optimization.sync;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import brametor.uppaal.modelcombiner.optimization.BrameTorOptimization;

import uppaal.Automaton;
import uppaal.Location;
import uppaal.NTA;
import uppaal.Transition;
import uppaal.labels.Guard;
import uppaal.labels.Synchronization;
import uppaal.labels.Update;

/**
 * Inlines invoked automata into their callers by following invoke/return channel pairs in the
 * dependency graph, then drops the inlined automata and their channels from the system. One
 * optimizer instance keeps its location map across runs, so it is meant to be used once per graph.
 */
public class SynchronizationResolver implements BrameTorOptimization{

    private HashSet<AutomatonNode> visitedNodes;
    private NTA ntasys;
    private AutomatonDependencyGraph graph;


    
    public SynchronizationResolver(AutomatonDependencyGraph depGraph)
    {
        graph = depGraph;
    }
    

    


    @Override
    public void conductOptimization(NTA ntaSystem)
    {
        // Reset per run so nodes from an earlier call are not removed again from a different
        // system.
        visitedNodes = new HashSet<AutomatonNode>();
        ntasys = ntaSystem;
        AutomatonNode root = graph.getRootNode();

        traverseAndResolveSynchronizations(root);

        // Removal waits until the whole traversal is done because an inlined automaton may itself
        // still be needed as the source for copying into its caller.
        removeVistedAutomata(visitedNodes);


    }



    private void removeVistedAutomata(HashSet<AutomatonNode> visitedNodes)
    {
        for(AutomatonNode node : visitedNodes)
        {
            // The root is compared by automaton name, not by node identity, so any visited
            // automaton sharing the root's name is also kept.
            if(!node.getAutomaton().getName().getName().equals(graph.getRootNode().getAutomaton().getName().getName()))
            {
                ntasys.removeAutomaton(node.getAutomaton());

                boolean reachedSystem = false;
                // Only declarations from the first one containing "system" onward are checked, so
                // earlier declarations that merely mention the automaton's name survive.
                for(Iterator<String> iter = ntasys.getSystemDeclaration().getDeclarations().iterator(); iter.hasNext();)
                {
                    String decl = iter.next();

                    if(decl.contains("system"))
                        reachedSystem = true;

                    if(reachedSystem)
                    {
                        // Matching is by substring, so a declaration naming another automaton
                        // whose name contains this one is removed too.
                        if(decl.contains(node.getAutomaton().getName().getName()))
                        {
                            iter.remove();
                        }
                    }
                }
                
            }
        }
        
        // Stays empty if the system declaration list is empty, and an empty string is then
        // appended.
        String lastDecl = "";
        
        // the last declaration of the system line is terminated with ';' instead of ','
        for(Iterator<String> iter = ntasys.getSystemDeclaration().getDeclarations().iterator(); iter.hasNext();)
        {
            String decl = iter.next();
            // Only the final element is taken out and re-added with every ',' turned into ';', so
            // the system line ends with ';' after entries were dropped.
            if(!iter.hasNext())
            {
                iter.remove();
                
                lastDecl = decl.replace(',', ';');
            }
        }
        
        ntasys.getSystemDeclaration().addDeclaration(lastDecl);
        
        
    }



    private void traverseAndResolveSynchronizations(AutomatonNode startNode)
    {
        recursivelyVisitAndResolve(startNode);
    }




    /**
     * Depth-first: a callee is fully resolved (its own callees inlined) before it is copied into
     * the caller, so nested invocations end up flattened into the root. Each node is marked
     * visited only after all its edges are processed.
     */
    private void recursivelyVisitAndResolve(AutomatonNode node)
    {
        // we need to handle synchronizations
        // we have to search for an outgoing edge where labels start with
        // invoke and then find the corresponding return node
        for(DependencyEdge outgoingEdge : node.getoutgoingEdges())
        {
            if(outgoingEdge.getInitSyncTransition().getSync() != null)
            {
                String outgoingChannelName = outgoingEdge.getInitSyncTransition().getSync().getChannelName();
                // Only invoke edges start an inlining; the matching return edge is looked for on
                // the callee's outgoing edges.
                if(outgoingChannelName.startsWith("invoke"))
                {
                    String pairedChannelName = getPairedChannelName(outgoingChannelName);
                    
                    AutomatonNode receivingAutomatonNode = outgoingEdge.getDestination();
                    for(DependencyEdge receivingAutNodeOutgoingEdge : receivingAutomatonNode.getoutgoingEdges())
                    {
                        if(receivingAutNodeOutgoingEdge.getInitSyncTransition().getSync() != null)
                        {
                            String returningChannelName = receivingAutNodeOutgoingEdge.getInitSyncTransition().getSync().getChannelName();
                            
                            // The return channel is the invoke name with "invoke" replaced by
                            // "return", e.g. "invoke_add" pairs with "return_add".
                            if(pairedChannelName.equals(returningChannelName))
                            {
                                // this is a return and it goes to our node
                                if(receivingAutNodeOutgoingEdge.getDestination().equals(node))
                                {
                                    // we found the return node!
                                    
                                    // we also need to check compatibility with further operations
                                    // for now we simply assume its the correct return node

                                    // recursively do the same for the receiving node, once: a
                                    // callee of several callers is already resolved the second time
                                    if(!visitedNodes.contains(receivingAutomatonNode))
                                        recursivelyVisitAndResolve(receivingAutomatonNode);
                                                                        
                                    // The copy happens after the recursive call, so the callee's
                                    // structure already contains its own inlined callees.
                                    copyTemplateToAutomaton(receivingAutomatonNode, node);
                                                                        
                                    // ok so now we have the automata
                                    // now we need to find the correct synchs

                                    // we also assume that there will only be one synch-send edge and one receive sync edge per automaton!!!
                                    Transition originInitTrans = null;
                                    Transition originReceiverTrans = null;
                                    Transition destInitTrans = null;
                                    Transition destReceiverTrans = null;

                                    // check all the channels
                                    for(Transition trans : node.getAutomaton().getTransitions())
                                    {
                                        if(trans.getSync() != null)
                                        {
                                            // The four transitions are told apart by direction and
                                            // channel: the caller sends invoke and receives
                                            // return, while the copied callee receives invoke and
                                            // sends return. Any of them stays null if no
                                            // transition matches.
                                            if(trans.getSync().getSyncType() == Synchronization.SyncType.INITIATOR)
                                            {
                                                if(trans.getSync().getChannelName().equals(outgoingEdge.getInitSyncTransition().getSync().getChannelName()))
                                                {
                                                    originInitTrans = trans;
                                                }
                                                else
                                                {
                                                    if(trans.getSync().getChannelName().equals(receivingAutNodeOutgoingEdge.getInitSyncTransition().getSync().getChannelName()))
                                                    {
                                                        destInitTrans = trans;
                                                    }
                                                }
                                            }
                                            else
                                            {
                                                if(trans.getSync().getSyncType() == Synchronization.SyncType.RECEIVER)
                                                {
                                                    if(trans.getSync().getChannelName().equals(receivingAutNodeOutgoingEdge.getRecSyncTransition().getSync().getChannelName()))
                                                    {
                                                        originReceiverTrans = trans;
                                                    }
                                                    else
                                                    {
                                                        if(trans.getSync().getChannelName().equals(outgoingEdge.getRecSyncTransition().getSync().getChannelName()))
                                                        {
                                                            destReceiverTrans = trans;
                                                        }
                                                    }

                                                }
                                            }

                                        }
                                    }


                                    // Relies on the copied callee transitions now living in the
                                    // caller automaton, so all four are searched there.
                                    eliminateSync(node.getAutomaton(), originInitTrans, originReceiverTrans, destInitTrans, destReceiverTrans);

                                }
                            }
                            
                            
                        }
                        
                    }
                    
                }
            }

            
        }
        
        visitedNodes.add(node);
    }



	/**
	 * Maps an invoke channel name to its return name and back; any other name gives "". Every
	 * occurrence of the word is replaced, not just the prefix.
	 */
	private String getPairedChannelName(String channelName)
	{
	    String pairedName;
	    
	    if(channelName.startsWith("invoke"))
	        pairedName = channelName.replace("invoke", "return");
	    else
	        if(channelName.startsWith("return"))
	            pairedName = channelName.replace("return", "invoke");
	        else
	            pairedName = "";
	    
	    return pairedName;
	}


	

	/**
	 * Shared across calls and never cleared, so later copies overwrite entries for the same old
	 * locations.
	 */
	private HashMap<Location, Location> oldToNewLoc = new HashMap<Location, Location>();
	/**
	 * Static counter keeps copied location names unique across all copies and all instances, e.g.
	 * "idle" copied into "Main" becomes "idle_Main_0", then "idle_Main_1".
	 */
	private static int node_number = 0;
	private void copyTemplateToAutomaton(AutomatonNode fromAutomatonNode,
	        AutomatonNode toAutomatonNode)
	{
	    
	    
	    Automaton fromAutomaton = fromAutomatonNode.getAutomaton();
	    // remove initial location
	    fromAutomaton.setInit(null);
	    Automaton toAutomaton = toAutomatonNode.getAutomaton();     

	    // copy locations
        for(Location loc : fromAutomaton.getLocations())
        {
        	// Unnamed locations get "<target>_" and the counter, e.g. "Main_2".
        	String newLocName = loc.getName() == null ? toAutomaton.getName().getName() + "_" + (node_number++) :loc.getName().getName() + "_" + toAutomaton.getName().getName() + "_" + (node_number++);
        	
            Location newLoc = new Location(toAutomaton, newLocName);
            newLoc.setInvariant(loc.getInvariant());
            newLoc.setComment(loc.getComment());
            newLoc.setType(loc.getType());
            newLoc.setPositioned(loc.isPositioned());
            newLoc.setTransitional(loc.isTransitional());
            
            // Transitions below look up their endpoints here, so every location must be copied
            // before any transition.
            oldToNewLoc.put(loc, newLoc);
        }
        
        // copy transitions
        for(Transition trans : fromAutomaton.getTransitions())
        {
            Location originalSource = trans.getSource();
            Location originalDest = trans.getTarget();
            
            Location newSource = oldToNewLoc.get(originalSource);
            Location newDest = oldToNewLoc.get(originalDest);
            
            Transition newTrans = new Transition(toAutomaton, newSource, newDest);
            newTrans.setControllable(trans.isControllable());
            // Guard and update are wrapped in new objects so the copy does not share label
            // instances with the source automaton.
            newTrans.setGuard(new Guard(trans.getGuard()));
            newTrans.setNails(trans.getNails());
            if(trans.getSync() != null)
                newTrans.setSync(new Synchronization(trans.getSync().getChannelName(),trans.getSync().getSyncType()));
            newTrans.setUpdate(new Update(trans.getUpdate()));
        }
        
        
        
        // check if declarations contain same declarations, if not merge them
        List<String> toAutDeclStrs = toAutomaton.getDeclaration().getStrings();
        
        for(String declStr : fromAutomaton.getDeclaration().getStrings())
        {
            // Only exact-duplicate declaration strings are skipped; differing declarations of the
            // same name are both added.
            if(!toAutDeclStrs.contains(declStr))
            {
                toAutDeclStrs.add(declStr);
            }
        }
	    
	    
	}

    // lets add some specific checks in here too. Dont call it blindly!
    private void eliminateSync(Automaton aut, Transition originInitTrans, Transition originReceiverTrans,
            Transition destInitTrans, Transition destReceiverTrans)
    {
        

		// Nothing is changed unless the caller's return receive and the callee's return send were
		// both found.
		if(originReceiverTrans == null || destInitTrans == null) return;

        // used if we have a guarded behavior to maintain
        if(originInitTrans.getGuard() != null) 
        {
        	Location origin = originInitTrans.getTarget();
        	origin.setType(Location.LocationType.COMMITTED);
        	
        	// remove channel
            removeChannelDeclaration(ntasys, destInitTrans.getSync().getChannelName());
            
            originInitTrans.setSync(null); // remove sync attached to init trans
                                     
            Location originalOriginReceiverTarget = originReceiverTrans.getTarget();

            // now lets attach the receiver to the send and remove the dummy location
            originReceiverTrans.setTarget(destReceiverTrans.getTarget());
            // remove sync from origin receiver trans
            originReceiverTrans.setSync(null);
            
            // attach update if neccessary
            if(destReceiverTrans.getUpdate() != null)
            { 
              
                originReceiverTrans.setUpdate(new Update(destReceiverTrans.getUpdate()));
            }
            
            Location destWaitLocation = destInitTrans.getTarget();
            // we also need to disable time on the current invoke trans
            destInitTrans.getSource().setType(Location.LocationType.COMMITTED); // TODO this might be interesting to look at in the future

            // The callee's return send is rerouted to the caller's original continuation, closing
            // the inlined loop.
            destInitTrans.setTarget(originalOriginReceiverTarget);

            destInitTrans.setSync(null);
            
            // take away transitions
            aut.removeTransition(destReceiverTrans); 
            
            // The removed transition's sync is still readable here because it was only detached
            // from the automaton, not cleared.
            removeChannelDeclaration(ntasys, destReceiverTrans.getSync().getChannelName()); // lets remove declaration also for receiver automaton.
            
            // take away location
            aut.removeLocation(destWaitLocation);
        }
        else
        {
        	
            Location originWaitLocation = originInitTrans.getTarget();
            
            Location destWaitLocation = destInitTrans.getTarget();
            
            
            // originInitTrans handling
            // now lets attach the receiver to the send and remove the dummy location
            originInitTrans.setTarget(destReceiverTrans.getTarget());
            // remove sync from origin init trans
            originInitTrans.setSync(null);
            // Both sources become committed so the merged path runs without time passing where the
            // two automata used to hand over control.
            originInitTrans.getSource().setType(Location.LocationType.COMMITTED); // TODO this might be interesting to look at in the future
            
            
            // destInitTrans handling
            destInitTrans.getSource().setType(Location.LocationType.COMMITTED); // TODO this might be interesting to look at in the future
            // Unguarded case: the callee's return leads to the caller's continuation and both wait
            // locations are dropped.
            destInitTrans.setTarget(originReceiverTrans.getTarget());
            // remove sync from dest init trans
            destInitTrans.setSync(null);
            
            
            // take away locations
            aut.removeLocation(originWaitLocation);
            aut.removeLocation(destWaitLocation);
            
            // take away transitions
            aut.removeTransition(destReceiverTrans);
            removeChannelDeclaration(ntasys, destReceiverTrans.getSync().getChannelName()); // lets remove declaration also for receiver automaton.
            
            aut.removeTransition(originReceiverTrans);
            removeChannelDeclaration(ntasys, originReceiverTrans.getSync().getChannelName()); // lets remove declaration also for receiver automaton.
            
        }
        
        

    }
    
    private void removeChannelDeclaration(NTA ntaSystem, String channelName)
    {
        List<String> ntaDecls = ntaSystem.getDeclarations().getStrings();
        
        for(Iterator<String> iter = ntaDecls.iterator(); iter.hasNext();)
        {
            String iterStr = iter.next();
            // Matches any urgent channel declaration whose text contains the name, so channels
            // whose names contain this one are removed as well.
            if(iterStr.contains("urgent chan") && iterStr.contains(channelName))
            {
                
                iter.remove();
                
            }
        }
        
        
    }

}
