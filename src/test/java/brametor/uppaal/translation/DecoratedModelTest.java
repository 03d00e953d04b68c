package brametor.uppaal.translation;

import static brametor.uppaal.translation.ModelXml.any;
import static brametor.uppaal.translation.ModelXml.label;
import static brametor.uppaal.translation.ModelXml.labels;
import static brametor.uppaal.translation.ModelXml.withSync;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.bcel.Repository;
import org.apache.bcel.util.ClassPath;
import org.apache.bcel.util.SyntheticRepository;
import org.jdom.Element;
import org.junit.BeforeClass;
import org.junit.Test;

import brametor.Main;

/**
 * brametor.Main on the example (ex.Main: periodic Producer with a bounded loop, a call and a fire
 * of event 1; sporadic Consumer with a synchronized block), default options (JOP, FPS, 60 MHz).
 */
public class DecoratedModelTest {

	private static ModelXml model;

	@BeforeClass
	public static void generate() throws Exception {
		File out = new File("target/decorated-model");
		String cp = "examples/bin" + File.pathSeparator + "stubs/jop/bin";
		// Superclasses are looked up in BCEL's repository, by default the JVM class path.
		Repository.setRepository(SyntheticRepository.getInstance(
				new ClassPath(cp + File.pathSeparator + ClassPath.SYSTEM_CLASS_PATH)));
		// Each -C adds a class directory. output.xml is written inside the -o directory.
		Main.main(new String[] { "-C", "examples/bin", "-C", "stubs/jop/bin", "-o", out.getPath(), "ex.Main" });
		model = new ModelXml(new File(out, "output.xml"));
	}

	@Test
	public void systemInstantiatesSchedulerControllersAndRunTemplates() {
		String system = model.system();
		// Producer gets tID 1 (periodic), Consumer tID 2 (sporadic); 10 ms at 60 MHz is 600000 cycles.
		assertTrue(system, Pattern.compile("Periodic_1\\s*=\\s*PeriodicThread\\(1,\\s*600000\\b").matcher(system).find());
		// The Consumer's 1200000 cycles are 20 ms at 60 MHz.
		assertTrue(system, Pattern.compile("Sporadic_2\\s*=\\s*SporadicThread\\(2,\\s*1200000\\b").matcher(system).find());
		// (?m) lets ^ match at each line start. The group captures the process list up to the
		// semicolon.
		Matcher line = Pattern.compile("(?m)^\\s*system\\s+([^;]*);").matcher(system);
		assertTrue(system, line.find());
		List<String> processes = java.util.Arrays.asList(line.group(1).split("\\s*,\\s*"));
		for (String p : new String[] { "FPS_scheduler", "Periodic_1", "Sporadic_2", "Run_1", "Run_2" })
			assertTrue(p + " missing in " + line.group(1), processes.contains(p));
		for (String task : new String[] { "Producer", "Consumer" }) {
			String template = model.template("ex." + task + ".run()Z").getChildText("name");
			// Each run template must be instantiated as Run_n(n). The pattern only allows
			// single-digit task ids.
			assertTrue(system, Pattern.compile("Run_\\d\\s*=\\s*" + template + "\\(\\d\\)").matcher(system).find());
		}
	}

	@Test
	public void producerRunIsTimedCallsLoopsAndFires() {
		Element run = model.template("ex.Producer.run()Z");
		List<String> syncs = labels(run, "synchronisation");
		List<String> guards = labels(run, "guard");
		List<String> invariants = labels(run, "invariant");
		List<String> updates = labels(run, "assignment");

		assertTrue(syncs.toString(), syncs.contains("run[tID]?") && syncs.contains("run[tID]!"));

		// The call of weight(I)I: its channel is sent on and then received on.
		String call = null;
		for (String s : syncs)
			if (s.startsWith("Channel_") && s.contains("weight") && s.endsWith("[tID]!"))
				call = s.substring(0, s.length() - 1);
		assertTrue(syncs.toString(), call != null && syncs.contains(call + "?"));
		assertTrue(updates.toString(), any(updates, ".*methodSwitchCost = \\d+.*"));
		// The text must match exactly, including the newline between the two conjuncts.
		assertTrue(invariants.toString(), invariants.contains("executionTime <= methodSwitchCost &&\nexecutionTime' == running[tID]"));

		// The loop bound of the source comment (8) guards the back edge.
		assertTrue(guards.toString(), any(guards, ".*loop\\d+ < 8.*"));
		assertTrue(updates.toString(), any(updates, ".*loop\\d+\\+\\+.*") && any(updates, ".*loop\\d+ = 0.*"));
		assertTrue(guards.toString(), any(guards, ".*loop\\d+ >= 8.*"));
		assertTrue(run.getChildText("declaration"), run.getChildText("declaration").matches("(?s).*int loop\\d+ = 0;.*"));

		// Each block spends its WCET: invariant bound and guard on leaving.
		assertTrue(invariants.toString(), any(invariants, "executionTime <= [1-9]\\d* &&\nexecutionTime' == running\\[tID\\]"));
		assertTrue(guards.toString(), any(guards, "executionTime == [1-9]\\d*.*"));
		assertTrue(updates.toString(), any(updates, "executionTime = 0.*"));

		// RealtimeSystem.fire(1) releases the Consumer (tID 2) only while it can be fired.
		List<Element> fires = withSync(run, "fire[2]!");
		assertFalse("no fire[2]!", fires.isEmpty());
		for (Element fire : fires)
			assertTrue(label(fire, "guard"), label(fire, "guard").matches("(?s).*\\bfireable\\[2\\].*")
					&& !label(fire, "guard").contains("!fireable"));
		assertTrue(guards.toString(), any(guards, ".*!fireable\\[2\\].*"));
	}

	@Test
	public void consumerMonitorSetsSynchronized() {
		List<String> updates = labels(model.template("ex.Consumer.run()Z"), "assignment");
		assertTrue(updates.toString(), any(updates, ".*synchronized = true.*"));
		assertTrue(updates.toString(), any(updates, ".*synchronized = false.*"));
		// Exactly one system element is written.
		assertEquals(1, model.nta.getChildren("system").size());
	}
}
