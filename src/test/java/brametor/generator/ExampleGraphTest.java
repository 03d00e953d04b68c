package brametor.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.apache.bcel.util.ClassPath;
import org.junit.Test;

import brametor.Options;
import brametor.analysis.Collapser;
import brametor.analysis.SimpleWcetVisitor;
import brametor.analysis.SyncMarker;
import brametor.tir.IntermediateData;
import brametor.tir.basicblocks.AbstractBasicBlock;
import brametor.tir.basicblocks.BasicBlockGraph;
import brametor.tir.basicblocks.basicBlockTypes.LoopBasicBlock;
import brametor.tir.basicblocks.basicBlockTypes.SwitchBasicBlock;
import brametor.tir.classinfo.AbstractClassNode;
import brametor.tir.methods.MethodInformation;

/**
 * Builds the intermediate representation of the example as brametor.Main does and checks the
 * graphs of the tasks' run methods. Superclasses are looked up on the JVM class path, which
 * surefire extends by examples/bin and stubs/jop/bin.
 */
public class ExampleGraphTest {

	@Test
	public void taskGraphsHaveOneHeadAndOneTail() {
		Options.classpath = new ClassPath("examples/bin" + File.pathSeparator + "stubs/jop/bin");
		IntermediateData result = new JavaTranslator("ex.Main").buildIR();
		Collapser.collapse(result);
		for (AbstractClassNode acn : result.getClassGraph().getNodes()) {
			for (MethodInformation mi : acn.getMethods().values()) {
				SyncMarker.markGraph(mi.getInstructionGraph());
				SimpleWcetVisitor sw = new SimpleWcetVisitor(mi);
				for (AbstractBasicBlock abb : mi.getInstructionGraph().getNodes()) {
					abb.accept(sw);
				}
			}
		}

		BasicBlockGraph producer = run(result, "ex.Producer");
		BasicBlockGraph consumer = run(result, "ex.Consumer");
		for (BasicBlockGraph g : new BasicBlockGraph[] { producer, consumer }) {
			assertEquals(g + " heads", 1, g.getHeads().size());
			assertEquals(g + " tails", 1, g.getTails().size());
		}

		int loops = 0;
		for (AbstractBasicBlock abb : producer.getNodes()) {
			if (abb instanceof LoopBasicBlock) {
				assertEquals(8, ((LoopBasicBlock) abb).getLoopBound().getLoopBound());
				loops++;
			}
		}
		assertEquals(1, loops);

		int switches = 0;
		for (AbstractBasicBlock abb : consumer.getNodes()) {
			if (abb instanceof SwitchBasicBlock) {
				assertEquals(1, consumer.getPreds(abb).size());
				switches++;
			}
		}
		assertEquals(1, switches);
	}

	private static BasicBlockGraph run(IntermediateData result, String task) {
		return result.getClassGraph().getClassFromCanonicalName(task).getMethod("run", "()Z")
				.getInstructionGraph();
	}
}
