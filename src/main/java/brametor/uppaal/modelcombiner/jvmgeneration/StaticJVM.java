/*
 * Builds the UPPAAL automaton that models the JVM interpreter loop. The constructor lays down a
 * fixed cycle from Idle through pre-processing, a choice point, a finish point and post-processing
 * back to Idle. getAutomaton then adds one branch per opcode from the choice point to the finish
 * point and returns the same automaton.
 */
package brametor.uppaal.modelcombiner.jvmgeneration;

import java.util.HashSet;

import uppaal.Automaton;
import uppaal.Location;
import uppaal.Transition;
import uppaal.labels.Synchronization;

class StaticJVM {

	private Automaton staticJVMAutomaton;

	/**
	 * Kept so getAutomaton can attach opcode branches between these two locations after
	 * construction.
	 */
	private Location chooseJbcLocation, jbcFinishLocation;

	public StaticJVM(String name) {
		staticJVMAutomaton = new Automaton(name);

		// Locations
		Location idleLoc = new Location(staticJVMAutomaton, "Idle");
		staticJVMAutomaton.setInit(idleLoc);

		Location executionLoc = new Location(staticJVMAutomaton, "ExecuteJBC");
		// Under UPPAAL semantics, committed locations like this one must be left without time
		// passing.
		executionLoc.setType(Location.LocationType.COMMITTED);

		Transition execTransition = new Transition(staticJVMAutomaton, idleLoc, executionLoc);
		execTransition.setSync(new Synchronization("jvm_execute", Synchronization.SyncType.RECEIVER));

		Location initInterpretationLoc = new Location(staticJVMAutomaton, "InitialiseInterpretationLoop");
		Transition execInitInterpretationTrans = new Transition(staticJVMAutomaton, executionLoc, initInterpretationLoc);
		execInitInterpretationTrans.setSync(new Synchronization("invoke_assembly_process_jbc_pre",
				Synchronization.SyncType.INITIATOR));

		chooseJbcLocation = new Location(staticJVMAutomaton, "ChooseJBCImplementation");
		chooseJbcLocation.setType(Location.LocationType.COMMITTED);

		Transition waitInterpretationTrans = new Transition(staticJVMAutomaton, initInterpretationLoc, chooseJbcLocation);
		waitInterpretationTrans.setSync(new Synchronization("return_assembly_process_jbc_pre", Synchronization.SyncType.RECEIVER));

		jbcFinishLocation = new Location(staticJVMAutomaton, "jbcFinish");
		jbcFinishLocation.setType(Location.LocationType.COMMITTED);

		Location cleanupInterpretationLoc = new Location(staticJVMAutomaton, "CleanupInterpretationLoop");

		Transition cleanupInterpretationTrans = new Transition(staticJVMAutomaton, jbcFinishLocation, cleanupInterpretationLoc);
		cleanupInterpretationTrans.setSync(new Synchronization("invoke_assembly_process_jbc_post", Synchronization.SyncType.INITIATOR));

		Transition cleanupInterpretationWaitTrans = new Transition(staticJVMAutomaton, cleanupInterpretationLoc, idleLoc);
		cleanupInterpretationWaitTrans.setSync(new Synchronization("return_assembly_process_jbc_post", Synchronization.SyncType.RECEIVER));

	}

	public Automaton getAutomaton(HashSet<String> usedOpcodes) {
		// Each call adds branches to the same automaton; with an empty set,
		// ChooseJBCImplementation gets no outgoing transition.
		for (String instruction : usedOpcodes) {
			// For opcode iadd this makes location JVM_Execute_IADD, guard jvm_instruction ==
			// JVM_IADD, and the channels invoke_assembly_handleIADD_OPCODE and
			// return_assembly_handleIADD_OPCODE.
			Location newJbcLoc = new Location(staticJVMAutomaton, "JVM_Execute_" + instruction.toUpperCase());
			Transition newJbcTrans = new Transition(staticJVMAutomaton, chooseJbcLocation, newJbcLoc);
			newJbcTrans.setGuard("jvm_instruction == JVM_" + instruction.toUpperCase());
			newJbcTrans.setSync(new Synchronization("invoke_assembly_handle" + instruction.toUpperCase() + "_OPCODE",
					Synchronization.SyncType.INITIATOR));

			Transition jbcReturnTrans = new Transition(staticJVMAutomaton, newJbcLoc, jbcFinishLocation);
			jbcReturnTrans.setSync(
					new Synchronization("return_assembly_handle" + instruction.toUpperCase() + "_OPCODE", Synchronization.SyncType.RECEIVER));
		}

		return staticJVMAutomaton;
	}
}
