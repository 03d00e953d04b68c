/*
 * Prunes a UPPAAL network of timed automata. First it drops the opcode template of each BCEL
 * instruction missing from the program's opcode set, along with its system instance lines and
 * matching urgent channel declarations. Then it walks the dependency graph along invoke_
 * synchronisations and drops the automata it visits in the same way. conductOptimization stores
 * the NTA in a field that every removal helper reads, so the helpers only work after that call.
 */
package brametor.uppaal.modelcombiner.optimization;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.bcel.generic.Instruction;
import org.apache.bcel.generic.InstructionConstants;

import brametor.uppaal.modelcombiner.optimization.sync.AutomatonDependencyGraph;
import brametor.uppaal.modelcombiner.optimization.sync.AutomatonNode;
import brametor.uppaal.modelcombiner.optimization.sync.DependencyEdge;

import uppaal.NTA;

public class ModelCleanerOptimization implements BrameTorOptimization{

	/**
	 * Opcode mnemonics the program model uses; templates for these are kept.
	 */
	private final HashSet<String> jbcOpcodes;
	/**
	 * Built before pruning; the removals here change only the NTA, not this graph.
	 */
	private AutomatonDependencyGraph depGraph;
	private NTA ntaSystem;
	
	public ModelCleanerOptimization(AutomatonDependencyGraph depGraph, HashSet<String> jbcOpcodes){
		this.jbcOpcodes = jbcOpcodes;
		this.depGraph = depGraph;
	}
	
	@Override
	public void conductOptimization(NTA ntaSystem) {
		// Must be set first, because removeAutomaton, removeSystemDeclaration and removeChannels
		// all read this field.
		this.ntaSystem = ntaSystem;
		// Opcode templates are pruned before the graph walk.
		removeSuperfluousJBCTemplates(jbcOpcodes, ntaSystem);
		removeIsolatedTemplates(depGraph, ntaSystem);
	}

	private void removeSuperfluousJBCTemplates(HashSet<String> jbcOpcodes, NTA ntaSystem){
		// The table can hold null slots, which are skipped.
		for(Instruction inst : InstructionConstants.INSTRUCTIONS){
			if(inst != null){
				String mnemonic = inst.getName();
				// The opcodes are kept as the program model writes them, e.g. "iadd" or "IADD".
				if(!this.jbcOpcodes.contains(mnemonic) && !this.jbcOpcodes.contains(mnemonic.toUpperCase())){
					String opcode = mnemonic.toUpperCase();
					// For example, "iadd" missing from the set gives the template name
					// "handleIADD_OPCODE_T".
					String automatonName = "handle" + opcode + "_OPCODE_T";
					removeAutomaton(automatonName);
					removeSystemDeclaration(automatonName);
					removeChannels(automatonName);
				}
				else{
					// Opcodes the program uses are logged and their templates left alone.
					System.out.println("Not deleting: " + mnemonic);
				}
			}
		}
	}
	
	private void removeIsolatedTemplates(AutomatonDependencyGraph graph, NTA ntaSys) {	
		for(AutomatonNode autNode : graph.getAutomata()){
			for(DependencyEdge depEdge : autNode.getoutgoingEdges()){
				if(depEdge.getInitSyncTransition() != null && depEdge.getInitSyncTransition().getSync() != null &&
						(depEdge.getInitSyncTransition().getSync().getChannelName().contains("return_"))){
					break;
				}
			}
			recursivelyRemoveIsolatedTemplates(autNode);
		}
	}

	/**
	 * Depth-first along edges whose sending channel contains invoke_, so callees are removed
	 * before the node itself. There is no visited set, so a callee reachable along several paths
	 * is walked once per path.
	 */
	private void recursivelyRemoveIsolatedTemplates(AutomatonNode autNode) {
		for(DependencyEdge edge : autNode.getoutgoingEdges()){
			if(edge.getInitSyncTransition() != null && edge.getInitSyncTransition().getSync() != null && 
					edge.getInitSyncTransition().getSync().getChannelName().contains("invoke_"))
				recursivelyRemoveIsolatedTemplates(edge.getDestination());
		}
		// The staticjvm root and any automaton whose name contains hwinterface are never removed
		// here.
		if(!autNode.equals(depGraph.getRootNode()) && !autNode.getAutomaton().getName().getName().contains("hwinterface")){
			String automatonName = autNode.getAutomaton().getName().getName();
			removeAutomaton(automatonName);
			System.out.println("Removing: " +automatonName);
			removeSystemDeclaration(automatonName);
			removeChannels(automatonName);
		}
	}
	
	private void removeAutomaton(String automatonName){
		ntaSystem.removeAutomaton(automatonName);
	}
	
	/**
	 * Drops every system instance line that contains the automaton name as a substring. Removal
	 * goes through the iterator so the list is not changed behind the loop.
	 */
	private void removeSystemDeclaration(String automatonName){
		Iterator<String> declIter = ntaSystem.getSystemDeclaration().getSystemInstances().iterator();
		while(declIter.hasNext()){
			String decl = declIter.next();
			if(decl.contains(automatonName)){
				declIter.remove();
			}
		}
	}
	
	private void removeChannels(String automatonName){
		List<String> ntaDecls = ntaSystem.getDeclarations().getStrings();
		Iterator<String> iter = ntaDecls.iterator();
		while(iter.hasNext()){
			String iterStr = iter.next();
			// For "handleIADD_OPCODE_T" the stem is "handleIADD_OPCODE"; a line goes only if it
			// holds both "urgent chan" and that stem. replace strips every "_T" in the name, not
			// only the suffix.
			if(iterStr.contains("urgent chan") && iterStr.contains(automatonName.replace("_T", ""))){
				iter.remove();
			}
		}
	}
	
}
