/*
 * Enables Soot's whole-program mode and builds the call graph by class hierarchy analysis; the
 * parent constructor calls setSootOptions before loading classes and initDevirtualizationAnalysis
 * once they are loaded.
 */
package brametor.uppaal.translation.analysis;

import soot.jimple.toolkits.callgraph.CHATransformer;
import soot.options.Options;

import brametor.tir.classinfo.ClassGraph;

public final class CHASootDevirtualizationAnalysis extends SootDevirtualizationAnalysis {

	public CHASootDevirtualizationAnalysis(String mainClass, String mainMethod, ClassGraph classGraph) {
		super(mainClass, mainMethod, classGraph);
	}

	protected void setSootOptions() {
		Options.v().set_whole_program(true);
	}

	protected void initDevirtualizationAnalysis() {
		CHATransformer.v().transform();
	}
}
