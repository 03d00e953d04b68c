/*
 * Runs brametor.Main with the EDF scheduler in a child JVM and appends its output to
 * target/edf.log. It then checks the written model: the system line, the global EDF clock and
 * queue functions, and the scheduler's select label and guard. It also checks the enqueue and
 * dequeue updates of both thread controllers.
 */
package brametor.uppaal.translation;

import static brametor.uppaal.translation.ModelXml.any;
import static brametor.uppaal.translation.ModelXml.labels;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.ProcessBuilder.Redirect;
import java.util.List;

import org.jdom.Element;
import org.junit.Test;

/**
 * brametor.Main with -s edf on the example, in a JVM of its own (Options is static).
 */
public class EdfModelTest {

	@Test
	public void edfSchedulerAndItsDeclarationsAreInTheModel() throws Exception {
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-cp", System.getProperty("java.class.path"), "brametor.Main",
				"-C", "examples/bin", "-C", "stubs/jop/bin", "-o", "target/edf", "-s", "edf", "ex.Main")
				.redirectErrorStream(true).redirectOutput(Redirect.appendTo(new File("target/edf.log"))).start();
		// waitFor has no timeout and blocks until the child exits; only status 0 lets the model be
		// read.
		assertEquals(0, p.waitFor());
		ModelXml m = new ModelXml(new File("target/edf", "output.xml"));

		assertTrue(m.system(), m.system().contains("system EDF_scheduler,"));
		String global = m.nta.getChildText("declaration");
		assertTrue(global, global.contains("clock edfReleased[ThreadID];")
				&& global.contains("void enqueue_task(") && global.contains("void dequeue_task("));
		Element scheduler = m.template("EDF_scheduler");
		assertTrue(scheduler.getChildText("declaration").contains("void select_thread(const ThreadID tid)"));
		assertTrue(labels(scheduler, "select").contains("i : ThreadID"));
		List<String> guards = labels(scheduler, "guard");
		// The guard picks thread i only if it is schedulable and, for every j, the gap in release
		// clocks is bounded by the gap in deadlines.
		assertTrue(guards.toString(), any(guards, "schedulable\\[i\\] &&.*forall \\(j : ThreadID\\) "
				+ "edfReleased\\[j\\] - edfReleased\\[i\\] <=.*edfDeadline\\[j\\] - edfDeadline\\[i\\].*"));
		for (String controller : new String[] { "PeriodicThread", "SporadicThread" }) {
			// Periodic controllers use pID and sporadic ones sID, chosen by the first letter of
			// the template name.
			String id = controller.startsWith("P") ? "pID" : "sID";
			List<String> updates = labels(m.template(controller), "assignment");
			assertTrue(updates.toString(), any(updates, ".*enqueue_task\\(" + id + ", deadline\\),\nedfReleased\\["
					+ id + "\\] = 0.*") && any(updates, ".*dequeue_task\\(" + id + "\\).*"));
		}
	}
}
