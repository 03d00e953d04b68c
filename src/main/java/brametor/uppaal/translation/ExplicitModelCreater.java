package brametor.uppaal.translation;

import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import brametor.Options;
import brametor.uppaal.modelcombiner.Combiner;
import brametor.uppaal.modelcombiner.jvmgeneration.JvmGenerator;

import uppaal.Automaton;
import uppaal.NTA;
import uppaal.Transition;
import uppaal.labels.Update;

public class ExplicitModelCreater {
	
	
	
	// If the path of any of these models changes, update the paths
	private static final String HVM_MODEL_PATH = ("/hvmmodel_opt_v2.xml");
	private static final String AVR_MODEL_PATH = ("/metamocAvr.xml");
	private static final String JOP_MODEL_PATH = ("/jopmodel.xml");

	private Combiner modelCombiner;
	
	/**
	 * The program model is added first and the runtime models after it; the runtime is generated
	 * only for the opcodes that the program model uses.
	 */
	public ExplicitModelCreater(NTA programModel, Options.PlatformType platformType) {
		modelCombiner = new Combiner();
		modelCombiner.addNTA(programModel);
		switch(platformType) {
			case JOP:
				// Create the JOP model and add it to the modelCombiner
				NTA jopModel = new NTA(this.getClass().getResource(JOP_MODEL_PATH).getPath());
				modelCombiner.addNTA(JvmGenerator.generate(jopModel, findUsedJBCOpcodes(programModel)));
				break;
			case HVMAVR:
				// Create the normal hvmmodel, generate the runtime using the JvmGenerator,
				// then add it to the modelCombiner. Lastly, add the AVR-template straight to the modelCombiner
				NTA hvmModel = new NTA(this.getClass().getResource(HVM_MODEL_PATH).getPath());
				modelCombiner.addNTA(JvmGenerator.generate(hvmModel, findUsedJBCOpcodes(programModel)));
				modelCombiner.addNTA(new NTA(this.getClass().getResource(AVR_MODEL_PATH).getPath()));
				break;
			default:
				// Other platforms add no runtime model
				break;
		}
	}
	
	
	/**
	 * Generates the explicit model
	 * @return the combined NTA of the program model and the added runtime models
	 */
	public NTA generateExplicitModel() {
		return modelCombiner.combineNtaSystems();
	}
	
	/**
	 * Returns a set of Strings of the opcodes used in the updates of the generated NTA-system.
	 * @param ntaSystem The generated nta-system
	 * @return A set of opcodes, those names only. E.g. "i2b" or "jvminjectreboot"
	 */
	private HashSet<String> findUsedJBCOpcodes(NTA ntaSystem) {
		// For example, the update "JVM_i2b(tID)" yields "i2b". Underscores belong to the name, so
		// "JVM_a_b" yields "a_b".
		Pattern JBCOpcodePattern = Pattern.compile("JVM_([a-zA-Z0-9_]+)");
		List<Automaton> automata = ntaSystem.getAutomata();
		HashSet<String> usedOpcodes = new HashSet<String>();
		for (Automaton aut : automata) {
			for (Transition trans : aut.getTransitions()) {
                Update updateLbl = trans.getUpdate();
                if (updateLbl != null) {
                    // Store the name of the first opcode found in the update
                    Matcher regExMatcher = JBCOpcodePattern.matcher(updateLbl.toString());
                    if (regExMatcher.find()) {
                        usedOpcodes.add(regExMatcher.group(1));
                    }
                }
			}
		}
		return usedOpcodes;
	}
}
