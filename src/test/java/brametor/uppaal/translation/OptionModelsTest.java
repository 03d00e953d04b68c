/*
 * Runs brametor.Main once per option set, each time in a child JVM on the example, and checks the
 * model and query files each run writes under target/options/ plus a per-test directory. All child
 * output is appended to target/options.log, and the exit status is returned so that failures can
 * be asserted as well. One test compiles a small program with TestProgram and adds its output with
 * another -C. Another removes the platform stubs from the child's class path so that the run
 * fails.
 */
package brametor.uppaal.translation;

import static brametor.uppaal.translation.ModelXml.any;
import static brametor.uppaal.translation.ModelXml.labels;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.ProcessBuilder.Redirect;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom.Element;
import org.junit.Test;

import brametor.TestProgram;

/**
 * brametor.Main on the example with one option set per run, each in a JVM of its own (Options and
 * Constants are static).
 */
public class OptionModelsTest {

	/** Runs Main with -o target/options/dir; returns its exit status. */
	private static int main(String dir, String... args) throws Exception {
		return mainOnClassPath(System.getProperty("java.class.path"), dir, args);
	}

	/** The same on the given JVM class path. */
	private static int mainOnClassPath(String classpath, String dir, String... args) throws Exception {
		// The fixed arguments put the example and the JOP stubs on the analysis path and set the
		// output directory. Caller arguments follow, so they can add more -C entries; every caller
		// ends them with the main class.
		List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"-cp", classpath, "brametor.Main",
				"-C", "examples/bin", "-C", "stubs/jop/bin", "-o", "target/options/" + dir));
		cmd.addAll(Arrays.asList(args));
		// waitFor has no timeout; the exit status is returned unchanged, so callers can expect
		// either success or failure.
		return new ProcessBuilder(cmd).redirectErrorStream(true)
				.redirectOutput(Redirect.appendTo(new File("target/options.log"))).start().waitFor();
	}

	private static ModelXml model(String dir, String... args) throws Exception {
		// A nonzero status fails here, before any model file is opened.
		assertEquals(0, main(dir, args));
		return new ModelXml(new File("target/options/" + dir, "output.xml"));
	}

	@Test
	public void fifoSchedulerIsCalledByTheControllers() throws Exception {
		ModelXml m = model("fifo", "-s", "fifo", "ex.Main");
		assertTrue(m.system(), m.system().contains("system FIFO_scheduler,"));
		assertTrue(m.nta.getChildText("declaration").contains("void insert_task_in_scheduler("));
		List<String> updates = labels(m.template("PeriodicThread"), "assignment");
		assertTrue(updates.toString(), any(updates, ".*insert_task_in_scheduler\\(pID\\).*")
				&& any(updates, ".*task_done_scheduler\\(\\).*"));
	}

	@Test
	public void finalizersRunAtTheEndOfEachRelease() throws Exception {
		ModelXml m = model("finalizers", "-f", "-c", "ex.Main");
		Element run = m.template("ex.Producer.run()Z");
		List<String> updates = labels(run, "assignment");
		// Within one update, a live object must be counted before the finalize counter of slot 0
		// for the thread is bumped.
		assertTrue(updates.toString(), any(updates, ".*liveObjects\\+\\+.*finalizeCount\\[tID\\]\\[0\\]\\+\\+.*"));
		assertTrue(labels(run, "guard").contains("finalized(tID)"));
		assertFalse(ModelXml.withSync(run, "Channel_ex_Sample_finalize_2_3V[tID]!").isEmpty());
		// Every typedef name in the global declaration must be unique; HashSet.add returns false
		// on a repeat, and the assertion then names the duplicate.
		Matcher typedef = Pattern.compile("typedef [^;]* (\\w+);").matcher(m.nta.getChildText("declaration"));
		HashSet<String> names = new HashSet<String>();
		while (typedef.find())
			assertTrue(typedef.group(1), names.add(typedef.group(1)));
	}

	@Test
	public void queriesAndClocksOfEveryController() throws Exception {
		ModelXml m = model("queries", "-wcrt", "-bta", "-wcet", "ex.Main");
		List<String> q = Files.readAllLines(new File("target/options/queries/output.q").toPath());
		// Both controllers need a sup query and a clock declaration for each of the three clocks,
		// six pairs in all.
		for (String task : new String[] { "Periodic_1", "Sporadic_2" })
			for (String clock : new String[] { "wcrt", "blockingTime", "wcet" }) {
				assertTrue(q.toString(), q.contains("sup{" + task + ".ExecutingThread}: " + task + "." + clock));
				String controller = task.startsWith("P") ? "PeriodicThread" : "SporadicThread";
				assertTrue(m.template(controller).getChildText("declaration").contains("clock " + clock + ";"));
			}
	}

	@Test
	public void utilizationMonitorDrivesItsClocksFromIdling() throws Exception {
		ModelXml m = model("util", "-util", "ex.Main");
		assertTrue(m.system(), m.system().matches("(?s).*system FPS_scheduler,.*, UtilizationMonitor;.*"));
		assertTrue(m.nta.getChildText("declaration").contains("clock util, idleTime;"));
		// The monitor's only invariant: util advances while not idling and idleTime while idling,
		// so exactly one of the two rates is 1 at any moment.
		assertEquals("[util' == (idling ? 0 : 1) &&\nidleTime' == (idling ? 1 : 0)]",
				labels(m.template("UtilizationMonitor"), "invariant").toString());
		List<String> q = Files.readAllLines(new File("target/options/util/output.q").toPath());
		assertTrue(q.toString(), q.containsAll(Arrays.asList("E<> Periodic_1.DeadlineOverrun",
				"E<> Sporadic_2.DeadlineOverrun", "sup{globalClock <= exerciseBound}: util",
				"sup{globalClock <= exerciseBound}: idleTime")));
	}

	@Test
	public void scjProgramIsAnalysed() throws Exception {
		ModelXml m = model("scj", "-scj", "ex.scj.Main");
		String run = m.template("ex.scj.Sampler.run()Z").getChildText("name");
		// The sampler's run template must be instantiated as Run_1 with argument 1.
		assertTrue(m.system(), m.system().contains("Run_1 = " + run + "(1);"));
		assertFalse(ModelXml.withSync(m.template("ex.scj.Sampler.run()Z"), "fire[2]!").isEmpty());
	}

	@Test
	public void jopOpcodeMethodReplacesNew() throws Exception {
		ModelXml m = model("opcodes", "-u", "ex.Main");
		String fNew = m.template("com.jopdesign.sys.JVM.f_new(I)I").getChildText("name");
		List<String> syncs = labels(m.template("ex.Producer.run()Z"), "synchronisation");
		// Producer's run must send on the f_new channel, whose name is mangled as this pattern
		// expects.
		assertTrue(syncs.toString(), any(syncs, "Channel_com_jopdesign_sys_JVM_f_0new\\w*\\[tID\\]!"));
		assertTrue(m.system(), m.system().contains(fNew));
	}

	@Test
	public void layoutProgramIsCalled() throws Exception {
		// Rounded down to a whole second, since file modification times may be kept only to the
		// second.
		long start = System.currentTimeMillis() / 1000 * 1000;
		ModelXml m = model("layout", "-l", "-L", "stubs/pyuppaal", "ex.Main");
		// The layout output at /tmp/output.xml must have been written during this test.
		assertTrue(new File("/tmp/output.xml").lastModified() >= start);
		assertTrue(m.system(), m.system().contains("system FPS_scheduler,"));
	}

	@Test
	public void relativeTimeObjectsGiveTheTaskTimes() throws Exception {
		TestProgram.compile("timed.Main", String.join("\n",
				"package timed;",
				"import javax.scj.*;",
				"public class Main {",
				"	public static void main(String[] args) {",
				"		new ex.Producer(new PeriodicParameters(new RelativeTimeMilli(10), new RelativeTimeMilli(10), new RelativeTime(500000)));",
				"		new ex.Consumer(new SporadicParameters(1, new RelativeTime(20000000)));",
				"		RealtimeSystem.start();",
				"	}",
				"}"));
		// Plain RelativeTimes are nanoseconds: an offset of 0.5 ms and 20 ms between releases.
		ModelXml m = model("timed", "-ijc", "-C", TestProgram.BIN, "timed.Main");
		// At the default 60 MHz, 10 ms gives 600000 cycles, and the 500000 ns offset gives 30000.
		assertTrue(m.system(), m.system().contains("Periodic_1 = PeriodicThread(1, 600000, 600000, 30000);"));
		// The sporadic gap of 20000000 ns is 20 ms, which is 1200000 cycles at 60 MHz.
		assertTrue(m.system(), m.system().contains("Sporadic_2 = SporadicThread(2, 1200000, 1200000);"));
	}

	@Test
	public void failuresEndTheRunWithAnErrorStatus() throws Exception {
		// An unknown scheduler name must give a nonzero status and write no model.
		assertTrue(main("bogus", "-s", "bogus", "ex.Main") != 0);
		assertFalse(new File("target/options/bogus/output.xml").exists());
		// -f needs -c.
		assertTrue(main("finalizersOnly", "-f", "ex.Main") != 0);
		// The tasks' superclasses are looked up on the JVM class path.
		String withoutPlatform = System.getProperty("java.class.path").replace(
				new File("stubs/jop/bin").getAbsolutePath(), "");
		// With the stubs' absolute path blanked out of the class path string, the child run must
		// end with a nonzero status.
		assertTrue(mainOnClassPath(withoutPlatform, "noSuperclass", "ex.Main") != 0);
	}
}
