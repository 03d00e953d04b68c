package brametor.uppaal.translation.analysis;

import java.util.HashMap;

import soot.jimple.spark.SparkTransformer;
import soot.options.Options;

import brametor.tir.classinfo.ClassGraph;

/**
 * Spark points-to analysis with both rta and vta set to true. The base class then reads the
 * resulting Soot call graph.
 */
public class RTAAndVTASootDevirtualizationAnalysis extends SootDevirtualizationAnalysis {
	private HashMap<String, String> sparkOptions;

	public RTAAndVTASootDevirtualizationAnalysis(String mainClass, String mainMethod, ClassGraph classGraph) {
		super(mainClass, mainMethod, classGraph);
	}

	/**
	 * The base constructor calls this before this class's field initialisers run. An initialiser
	 * on sparkOptions would run afterwards and replace the filled map, so the map is built here.
	 */
	protected void setSootOptions() {
		Options.v().set_whole_program(true);

		sparkOptions = new HashMap<String, String>();
		sparkOptions.put("enabled", "true");
		sparkOptions.put("verbose", "false");

		sparkOptions.put("ignore-types", "false"); // Before SPARK generates
													// approximations of how
													// data may flow at
													// runtime, it
													// conservatively
													// filters out
													// objects that cannot
													// be cast to the type
													// loaded into the
													// target variable. In
													// some cases, these
													// casts are erroneous
													// in the code being
													// analyzed, and the
													// checks should be
													// ignored; this option
													// ignores such type
													// checks.

		sparkOptions.put("force-gc", "false"); // Forces a garbage collection before SPARK begins
												// building the pointer
												// assignment graph.

		sparkOptions.put("pre-jimplify", "false"); // Forces Jimplification of all methods before
													// building the
													// pointer assignment
													// graph. This is
													// expected to use more
													// memory, but reduce
													// analysis time

		sparkOptions.put("vta", "true");
		// The three Spark variants differ only in vta, rta and on-fly-cg. This one has vta true,
		// rta true and on-fly-cg false (Soot rejects rta with on-fly-cg).
		sparkOptions.put("rta", "true");

		// With field-based false, points-to sets are kept per object field rather than one per
		// field.
		sparkOptions.put("field-based", "false");
		sparkOptions.put("types-for-sites", "false");
		sparkOptions.put("merge-stringbuffer", "true"); // "merge all StringBuffers to a single
														// point-to set"
		sparkOptions.put("string-constants", "false");

		sparkOptions.put("simulate-natives", "true"); // simulates the effects of native methods
		sparkOptions.put("simple-edges-bidirectional", "false"); // Adds a reverse edge to the
																	// pointer
		// assignment graph for every
		// assign edge. This does not
		// aid in the propagation of
		// data, but provides all
		// clients of the graph an
		// easy way to answer which
		// variables may access an
		// object, as opposed to
		// which objects a variable
		// may point to.

		sparkOptions.put("on-fly-cg", "false"); // On the pointer assignment graph, creates new edges
												// as "onTheFlyCallgraph" computes that they are
												// needed.

		sparkOptions.put("simplify-offline", "false"); // Simplifies the graph off-line, identifying
														// 
		// strongly connected var
		// nodes, which are
		// replaced by an
		// appropriate
		// equivalent
		// ("representative"). A
		// strongly connected
		// component of a
		// directed graph is a
		// subgraph in which
		// there is a path
		// between any two
		// nodes. (e.g. a graph
		// consisting of two
		// nodes a and b and
		// the edges (a,b) and
		// (b,a) does contain a
		// strongly connected
		// component.) This
		// greatly aids
		// analysis time by
		// decreasing the size
		// of the graph to be
		// analyzed. In
		// particular, this is
		// most useful when
		// used in conjuntion
		// with on-fly-cg; by
		// performing this
		// optimization
		// off-line, it is only
		// necessary to check
		// for cycles when
		// on-fly call graph
		// construction inserts
		// edges, rathen than
		// after each step of
		// constraint
		// propagation.

		sparkOptions.put("simplify-sccs", "false"); // Simplifies the graph as above on the fly.
													// This issues a performance win because not
													// all of the pointer assignment graph must be
													// traversed in order to simplify it.

		sparkOptions.put("ignore-types-for-sccs", "false"); // When using on-the-fly cycle check,
															// ignores types filtering and filtering
															// of types within strongly connected
															// clusters of the pointer assignment
															// graph such that they do not influence
															// which cycles are detected

		sparkOptions.put("propagator", "worklist"); // Chooses propagation technique.
													// possible values: iter, worklist, cycle and
													// merge
		sparkOptions.put("set-impl", "double"); // hash, bit, array, heintze, hybrid, and double
		sparkOptions.put("double-set-old", "hybrid"); // hash, bit, array, heintze, hybrid, and
														// double
		sparkOptions.put("double-set-new", "hybrid"); // hash, bit, array, heintze, hybrid, and
														// double

		sparkOptions.put("dump-html", "false");
		sparkOptions.put("dump-pag", "false");
		sparkOptions.put("dump-solution", "false");
		sparkOptions.put("topo-sort", "false");
		sparkOptions.put("dump-types", "true");
		sparkOptions.put("class-method-var", "true");
		sparkOptions.put("dump-answer", "false");
		sparkOptions.put("add-tags", "false");
		sparkOptions.put("set-mass", "false");
	}

	protected void initDevirtualizationAnalysis() {
		// Uses the map filled in setSootOptions, so that method must have run first. The base
		// constructor also makes sure loadNecessaryClasses has run before this.
		SparkTransformer.v().transform("", sparkOptions);
	}

}
