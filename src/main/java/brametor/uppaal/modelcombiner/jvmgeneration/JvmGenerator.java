/*
 * Builds the JVM-level automata for a platform model and optimizes the result. generate adds a
 * static JVM automaton with one branch per used opcode and a hardware interface automaton, and
 * registers both as system instances. It then runs two optimization passes over the same model
 * object, which it returns.
 */
package brametor.uppaal.modelcombiner.jvmgeneration;

import java.util.HashSet;
import java.util.LinkedList;

import brametor.uppaal.modelcombiner.optimization.ModelCleanerOptimization;
import brametor.uppaal.modelcombiner.optimization.NTABrameTorOptimizer;
import brametor.uppaal.modelcombiner.optimization.BrameTorOptimization;
import brametor.uppaal.modelcombiner.optimization.sync.AutomatonDependencyGraph;
import brametor.uppaal.modelcombiner.optimization.sync.SynchronizationResolver;

import uppaal.Automaton;
import uppaal.Location;
import uppaal.NTA;
import uppaal.Transition;
import uppaal.labels.Synchronization;
import uppaal.labels.Update;

public class JvmGenerator {

	public static NTA generate(NTA jbcImplementationNTA, HashSet<String> usedOpcodes) {
		StaticJVM staticJvm = new StaticJVM("staticjvm");
		Automaton jvmAutomaton = staticJvm.getAutomaton(usedOpcodes);

		jbcImplementationNTA.addAutomaton(jvmAutomaton);
		jbcImplementationNTA.addAutomaton(getMetamocInterface());
		jbcImplementationNTA.getSystemDeclaration().getSystemInstances().add("staticjvm <");
		jbcImplementationNTA.getSystemDeclaration().getSystemInstances().add("hwinterface <");

		// The graph is made from the NTA only after both automata and their instances have been
		// added.
		AutomatonDependencyGraph depGraph = new AutomatonDependencyGraph(jbcImplementationNTA);
		LinkedList<BrameTorOptimization> optimizations = new LinkedList<BrameTorOptimization>();
		optimizations.add(new SynchronizationResolver(depGraph));
		optimizations.add(new ModelCleanerOptimization(depGraph, usedOpcodes));
		new NTABrameTorOptimizer(jbcImplementationNTA, optimizations).optimize();

		return jbcImplementationNTA;
	}

	/**
	 * Builds a two-location loop. Receiving assembly_execute moves from Idle to ExecuteMetamoc and
	 * stores assembly_instruction in the fetch-stage slot of instrtype, and initiating fetch
	 * returns to Idle.
	 */
	private static Automaton getMetamocInterface() {
		Automaton template = new Automaton("hwinterface");

		Location idle = new Location(template, "Idle");
		template.setInit(idle);
		Location exec = new Location(template, "ExecuteMetamoc");

		Transition trans1 = new Transition(template, idle, exec);
		trans1.setSync(new Synchronization("assembly_execute", Synchronization.SyncType.RECEIVER));
		trans1.setUpdate(new Update("instrtype[PIPELINE_FETCH_STAGE] = assembly_instruction"));

		Transition trans2 = new Transition(template, exec, idle);
		trans2.setSync(new Synchronization("fetch", Synchronization.SyncType.INITIATOR));

		return template;
	}
}
