/*
 * Runs the model combiner end to end on two checked-in UPPAAL files, a program and a platform. It
 * then runs the dependency-graph printer on a hand-built automaton. The first test reads the
 * combined output both as text and as an NTA, checking that the handler in use is inlined, the
 * unused one dropped, and location names unique within each automaton. The second test writes a
 * DOT file and waits for a PNG beside it, but only where /usr/bin/dot is executable.
 */
package brametor.uppaal.modelcombiner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import brametor.uppaal.modelcombiner.optimization.sync.AutomatonDependencyGraph;
import brametor.uppaal.modelcombiner.optimization.sync.PrettyPrinter;

import uppaal.Automaton;
import uppaal.Location;
import uppaal.NTA;
import uppaal.Transition;
import uppaal.labels.Synchronization;

public class ModelCombinerTest {

	private static final String PROGRAM = "src/test/resources/combiner/program.xml";
	private static final String PLATFORM = "src/test/resources/combiner/platform.xml";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void combinesProgramWithTheHandlersItUses() throws Exception {
		File out = new File(tmp.getRoot(), "combined.xml");
		// The arguments are the program file, the platform file, then -o with the output path.
		Main.main(new String[] { PROGRAM, PLATFORM, "-o", out.getPath() });

		String model = new String(Files.readAllBytes(out.toPath()));
		assertTrue(model.contains("<name>Template_run</name>"));
		assertTrue(model.contains("<name>staticjvm</name>"));
		assertTrue(model.contains("<name>hwinterface</name>"));
		// The IADD handler is inlined into the dispatcher, the unused NOP handler is dropped.
		assertTrue(model.contains("jvm_instruction == JVM_IADD"));
		assertFalse(model.contains("handleIADD_OPCODE_T"));
		assertFalse(model.contains("NOP_OPCODE"));
		assertTrue(model.contains("<system>system Template_run, staticjvm &lt; hwinterface;</system>"));
		// Inlined locations, named or not, keep unique names.
		NTA combined = new NTA(out.getPath());
		for (Automaton a : combined.getAutomata()) {
			// Unnamed locations are left out of both counts; equal counts mean no name repeats
			// within that automaton.
			long named = a.getLocations().stream().filter(l -> l.getName() != null).count();
			long distinct = a.getLocations().stream().filter(l -> l.getName() != null).map(l -> l.getName().getName()).distinct().count();
			assertEquals(a.getName().getName(), named, distinct);
		}
	}

	@Test
	public void prettyPrinterWritesTheDependencyGraph() throws Exception {
		// The platform model is the base, and the hand-built staticjvm automaton is added to it
		// below.
		NTA nta = new NTA(PLATFORM);
		Automaton jvm = new Automaton("staticjvm");
		Location idle = new Location(jvm, "Idle");
		jvm.setInit(idle);
		// This initiator sync is what must produce the staticjvm to handleIADD_OPCODE_T edge
		// checked after printing.
		new Transition(jvm, idle, new Location(jvm, "Run")).setSync(
				new Synchronization("invoke_assembly_handleIADD_OPCODE", Synchronization.SyncType.INITIATOR));
		// It also receives on that channel: an invoke edge to itself.
		new Transition(jvm, idle, idle).setSync(
				new Synchronization("invoke_assembly_handleIADD_OPCODE", Synchronization.SyncType.RECEIVER));
		nta.addAutomaton(jvm);

		File dot = new File(tmp.getRoot(), "deps.dot");
		new PrettyPrinter("deps", new AutomatonDependencyGraph(nta), dot.getPath());

		String graph = new String(Files.readAllBytes(dot.toPath()));
		assertTrue(graph, graph.contains("\"staticjvm\" -> \"handleIADD_OPCODE_T\""));
		assertTrue(graph, graph.contains("\"staticjvm\" -> \"staticjvm\""));
		assertFalse(graph, graph.contains("handleNOP_OPCODE_T"));
		// Polls up to 100 times at 100 ms, about 10 seconds in all, until the PNG is non-empty;
		// skipped where the dot program is absent.
		if (new File("/usr/bin/dot").canExecute()) {
			File png = new File(tmp.getRoot(), "deps.png");
			// dot runs in the background.
			for (int i = 0; i < 100 && png.length() == 0; i++)
				Thread.sleep(100);
			assertTrue("no png", png.length() > 0);
		}
	}
}
