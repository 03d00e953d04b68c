/*
 * Builds the IR of compiled programs through one helper and then checks the shape of chosen method
 * graphs. The helper sets the global class path, collapses the graphs, marks synchronization and
 * feeds every block to a WCET visitor. Static settings are read during the build:
 * Options.classpath is set on each call, and Options.PRECISE_LOOP is toggled by the second test
 * and set back to false afterwards. Loop bounds are read only from LoopBasicBlock nodes, so a
 * bound shows up only when the source annotation reached a loop block.
 */
package brametor.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.bcel.util.ClassPath;
import org.junit.Test;

import brametor.Options;
import brametor.TestProgram;
import brametor.analysis.Collapser;
import brametor.analysis.SimpleWcetVisitor;
import brametor.analysis.SyncMarker;
import brametor.tir.IntermediateData;
import brametor.tir.basicblocks.AbstractBasicBlock;
import brametor.tir.basicblocks.BasicBlockGraph;
import brametor.tir.basicblocks.basicBlockTypes.LoopBasicBlock;
import brametor.tir.basicblocks.basicBlockTypes.SwitchBasicBlock;
import brametor.tir.classinfo.AbstractClassNode;
import brametor.tir.classinfo.ClassGraph;
import brametor.tir.methods.MethodInformation;

/**
 * Builds the intermediate representation of the example as brametor.Main does and checks the
 * graphs of the tasks' run methods. Superclasses are looked up on the JVM class path, which
 * surefire extends by examples/bin and stubs/jop/bin.
 */
public class ExampleGraphTest {

	/** Builds the IR of a program on the class path as brametor.Main does. */
	private static IntermediateData build(String classpath, String mainClass) {
		// Options.classpath is static, so each build replaces the path of the one before; the JOP
		// stubs are appended in every case.
		Options.classpath = new ClassPath(classpath + File.pathSeparator + "stubs/jop/bin");
		IntermediateData result = new JavaTranslator(mainClass).buildIR();
		// Collapsing runs before marking and WCET visits, so those passes work on the collapsed
		// graphs.
		Collapser.collapse(result);
		for (AbstractClassNode acn : result.getClassGraph().getNodes()) {
			for (MethodInformation mi : acn.getMethods().values()) {
				SyncMarker.markGraph(mi.getInstructionGraph());
				// One fresh visitor per method, because it is constructed with the method whose
				// blocks it then receives.
				SimpleWcetVisitor sw = new SimpleWcetVisitor(mi);
				for (AbstractBasicBlock abb : mi.getInstructionGraph().getNodes()) {
					abb.accept(sw);
				}
			}
		}
		return result;
	}

	@Test
	public void taskGraphsHaveOneHeadAndOneTail() {
		IntermediateData result = build("examples/bin", "ex.Main");
		ClassGraph classes = result.getClassGraph();
		// Comparing to a one-element list means ex.Sample has exactly one predecessor in the class
		// graph, and it is Object.
		assertEquals(Arrays.asList(classes.getClassFromCanonicalName("java.lang.Object")),
				classes.getPreds(classes.getClassFromCanonicalName("ex.Sample")));

		BasicBlockGraph producer = run(result, "ex.Producer");
		BasicBlockGraph consumer = run(result, "ex.Consumer");
		for (BasicBlockGraph g : new BasicBlockGraph[] { producer, consumer }) {
			assertEquals(g + " heads", 1, g.getHeads().size());
			assertEquals(g + " tails", 1, g.getTails().size());
		}

		// The producer must contain exactly one loop block, and its bound must be 8.
		assertEquals(Arrays.asList(8), loopBounds(producer));

		int switches = 0;
		for (AbstractBasicBlock abb : consumer.getNodes()) {
			if (abb instanceof SwitchBasicBlock) {
				// Every switch block must have a single predecessor, and the count below requires
				// exactly one such block in the consumer.
				assertEquals(1, consumer.getPreds(abb).size());
				switches++;
			}
		}
		assertEquals(1, switches);
	}

	/** A handler followed by a join, and a loop bound on a line with code before it. */
	@Test
	public void handlerJoinsAndLoopBoundsBesideCode() throws Exception {
		TestProgram.compile("faults.Handlers", String.join("\n",
				"package faults;",
				"public class Handlers {",
				"	private int x;",
				"	public int guarded(int i) {",
				"		try {",
				"			x = step(i);",
				"		} catch (RuntimeException e) {",
				"			x = 0;",
				"		}",
				"		x++;",
				"		return x;",
				"	}",
				"	private int step(int i) {",
				"		int w = 1; //@loopbound = 7",
				"		for (int j = 0; j < i; j++) {",
				"			w += 2;",
				"		}",
				"		return w;",
				"	}",
				"}"));
		// The same checks run with PRECISE_LOOP off and then on. The annotation follows int w = 1;
		// on its line, and the bound 7 must be found in both modes.
		for (boolean preciseLoop : new boolean[] { false, true }) {
			Options.PRECISE_LOOP = preciseLoop;
			AbstractClassNode handlers = build(TestProgram.BIN, "faults.Handlers").getClassGraph()
					.getClassFromCanonicalName("faults.Handlers");
			BasicBlockGraph guarded = handlers.getMethod("guarded", "(I)I").getInstructionGraph();
			assertEquals(guarded + " heads", 1, guarded.getHeads().size());
			assertEquals(guarded + " tails", 1, guarded.getTails().size());
			assertEquals("precise loop " + preciseLoop, Arrays.asList(7),
					loopBounds(handlers.getMethod("step", "(I)I").getInstructionGraph()));
		}
		// Set back to the default so other tests in this JVM do not inherit true.
		Options.PRECISE_LOOP = false;
	}

	private static List<Integer> loopBounds(BasicBlockGraph g) {
		// Bounds are collected in node iteration order. An empty list means no loop block was
		// found, and that fails the equality checks above.
		List<Integer> bounds = new ArrayList<Integer>();
		for (AbstractBasicBlock abb : g.getNodes())
			if (abb instanceof LoopBasicBlock)
				bounds.add(((LoopBasicBlock) abb).getLoopBound().getLoopBound());
		return bounds;
	}

	private static BasicBlockGraph run(IntermediateData result, String task) {
		// The descriptor ()Z selects the run method that takes no arguments and returns boolean.
		return result.getClassGraph().getClassFromCanonicalName(task).getMethod("run", "()Z")
				.getInstructionGraph();
	}
}
