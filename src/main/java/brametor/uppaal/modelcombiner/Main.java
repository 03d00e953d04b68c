/*
 * Command-line entry point that loads UPPAAL model files and picks out a platform model and a
 * program model. It extends the platform model with a JVM automaton built for the opcodes the
 * program uses, then writes all models combined into one file. JvmGenerator changes the platform
 * model object itself, so the combined output, taken from the same list, includes its additions.
 */
package brametor.uppaal.modelcombiner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import brametor.uppaal.modelcombiner.jvmgeneration.JvmGenerator;

import uppaal.Automaton;
import uppaal.NTA;
import uppaal.Transition;
import uppaal.labels.Update;

public class Main {
	private static String DEFAULT_OUTPUT_PATH = "./tetajUppaalModel.xml";

	public static void main(String[] argv) {
		String uppaalModelOutputPath = DEFAULT_OUTPUT_PATH;
		String[] xmlFilePaths;

		if (argv.length < 2) {
			System.out.println("Usage: java ModelCombiner <UPPAAL Model>* [-o Output UPPAAL model location]");
			return;
		}

		// Parse arguments
		int outputPathSwitch;
		if ((outputPathSwitch = Arrays.asList(argv).indexOf("-o")) != -1) {
			uppaalModelOutputPath = argv[outputPathSwitch + 1];

			// Takes the first argv.length - 2 arguments as model paths, which treats -o and its
			// value as the last two arguments.
			int xmlFilesNum = argv.length - 2;
			xmlFilePaths = new String[xmlFilesNum];

			for (int i = 0; i < argv.length - 2; i++) {
				xmlFilePaths[i] = argv[i];
			}
		} else {
			xmlFilePaths = argv;
		}

		// Create NTA models
		LinkedList<NTA> ntaSystems = new LinkedList<NTA>();
		for (String filepath : xmlFilePaths) {
			ntaSystems.add(new NTA(filepath));
		}

		NTA jbcAutomaton = null, jbcProgramAutomaton = null;
		for (NTA nta : ntaSystems) {
			for (Automaton aut : nta.getAutomata()) {
				// A model counts as the platform model when one of its automata has a name
				// containing both handle and OPCODE_T, or as the program model when a name
				// contains Template; later matches overwrite earlier ones.
				if (aut.getName().getName().contains("handle") && aut.getName().getName().contains("OPCODE_T"))
					jbcAutomaton = nta;
				else if (aut.getName().getName().contains("Template"))
					jbcProgramAutomaton = nta;
			}
		}

		// The assertions run only with assertions enabled; the check below always runs.
		assert (jbcAutomaton != null);
		assert (jbcProgramAutomaton != null);
		if (jbcAutomaton == null || jbcProgramAutomaton == null) {
			System.err.println("Missing model: a platform model (handle<OP>_OPCODE_T automata) and a program model (an automaton named ...Template...) are needed");
			System.exit(1);
		}

		// generate returns the NTA it was given, which is also in ntaSystems, so its new automata
		// reach the combiner.
		jbcAutomaton = JvmGenerator.generate(jbcAutomaton, findUsedJBCOpcodes(jbcProgramAutomaton));

		// Combine NTA models
		Combiner ntaCombiner = new Combiner(ntaSystems);
		System.out.println("Combining models...");
		NTA combNTA = ntaCombiner.combineNtaSystems();
		System.out.println("Combining models finished");

		System.out.println("Writing model to file: " + uppaalModelOutputPath);
		combNTA.writePrettyLayoutModelToFile(uppaalModelOutputPath);

		System.out.println("Finished");
	}

	private static HashSet<String> findUsedJBCOpcodes(NTA ntaSystem) {
		Pattern JBCOpcodePattern = Pattern.compile("JVM_([a-zA-Z0-9_]+)");

		Matcher regExMatcher;
		List<Automaton> automata = ntaSystem.getAutomata();
		HashSet<String> usedOpcodes = new HashSet<String>();

		for (Automaton aut : automata) {
			for (Transition trans : aut.getTransitions()) {
				Update updateLbl = trans.getUpdate();

				if (updateLbl == null)
					continue;

				regExMatcher = JBCOpcodePattern.matcher(updateLbl.toString());

				// Only the first JVM_ match per update is taken; for example, the update
				// jvm_instruction = JVM_iadd yields iadd, and the set drops repeats.
				if (regExMatcher.find()) {
					usedOpcodes.add(regExMatcher.group(1));
				}
			}
		}

		return usedOpcodes;
	}
}
