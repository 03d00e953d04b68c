package brametor.uppaal.modelcombiner;

import java.util.LinkedList;
import java.util.List;

import uppaal.Declaration;
import uppaal.NTA;

/**
 * Merges several NTAs by appending their declarations, automata, system declarations and
 * instances, in list order.
 */
public class Combiner {
	private List<NTA> ntaSystems;

	public Combiner(List<NTA> ntaSystems) {
		this.ntaSystems = ntaSystems;
	}

	public Combiner() {
		ntaSystems = new LinkedList<NTA>();
	}

	public void addNTA(NTA ntaModel) {
		ntaSystems.add(ntaModel);
	}

	/**
	 * Combines UPPAAL models into one NTA.
	 * 
	 * @return the combined model, or null if there is no list of models
	 */
	public NTA combineNtaSystems() {
		// A null list gives null, but an empty list gives an empty NTA.
		if (ntaSystems == null)
			return null;

		NTA finalSystem = new NTA();
		for (NTA sys : ntaSystems) {
			Declaration decl = sys.getDeclarations();
			finalSystem.getDeclarations().add(decl);
			// ignore queries

			// automatons
			finalSystem.addAutomata(sys.getAutomata());

			// System declaration
			finalSystem.getSystemDeclaration().addDeclarations(sys.getSystemDeclaration().getDeclarations());
			finalSystem.getSystemDeclaration().getSystemInstances().addAll(sys.getSystemDeclaration().getSystemInstances());
		}

		return finalSystem;
	}
}
