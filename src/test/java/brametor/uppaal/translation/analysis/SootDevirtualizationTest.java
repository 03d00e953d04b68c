/*
 * Runs brametor.Main in a child JVM for each call-graph analysis, writing into a fresh temporary
 * folder, then reads the UPPAAL XML it produced and checks the synchronisation labels of one
 * template. Each test method only names the analysis, and assertRunCallsWeight does the rest:
 * start the process, wait for it, fail with the captured log on a nonzero exit, then scan
 * output.xml.
 */
package brametor.uppaal.translation.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;

/**
 * brametor.Main with -da cha|rta|vta|rtavta on the example (ex.Main): the Soot call graph resolves
 * the Producer's call of weight(I)I, so its run() template sends and receives on weight's channel.
 * Soot's Scene and brametor's Options are static singletons, so each analysis runs in its own JVM.
 */
public class SootDevirtualizationTest {

	/**
	 * The expected labels are this exact text with "!" (send) or "?" (receive) appended, compared
	 * verbatim.
	 */
	private static final String WEIGHT = "Channel_ex_Producer_weight_2I_3I[tID]";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void cha() throws Exception {
		assertRunCallsWeight("cha");
	}

	@Test
	public void rta() throws Exception {
		assertRunCallsWeight("rta");
	}

	@Test
	public void vta() throws Exception {
		assertRunCallsWeight("vta");
	}

	@Test
	public void rtavta() throws Exception {
		assertRunCallsWeight("rtavta");
	}

	private void assertRunCallsWeight(String analysis) throws Exception {
		File dir = folder.newFolder(analysis);
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		File log = new File(dir, "run.log");
		// The child gets this JVM's classpath, so the same brametor and Soot classes load. Both -C
		// folders are made absolute because the working directory is dir, where relative paths
		// would not resolve.
		Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "brametor.Main",
				"-C", new File("examples/bin").getAbsolutePath(), "-C", new File("stubs/jop/bin").getAbsolutePath(),
				"-o", dir.getPath(), "-da", analysis, "ex.Main").directory(dir).redirectErrorStream(true)
				.redirectOutput(log).start();
		// waitFor returns false if the child still runs after 300 seconds, which fails the test
		// here.
		assertTrue(analysis + " did not finish", process.waitFor(300, TimeUnit.SECONDS));
		// The log is the failure message, since redirectErrorStream sends stderr into run.log as
		// well.
		assertEquals(new String(Files.readAllBytes(log.toPath())), 0, process.exitValue());

		SAXBuilder builder = new SAXBuilder(false);
		// Any external entity, such as the DOCTYPE's DTD, resolves to empty text, so parsing never
		// fetches it.
		builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
		List<String> syncs = new ArrayList<String>();
		// Only templates whose declaration mentions the run() signature are scanned. Their labels
		// are pooled, so the send and the receive may come from different transitions.
		for (Object t : builder.build(new File(dir, "output.xml")).getRootElement().getChildren("template"))
			if (((Element) t).getChildText("declaration").contains("ex.Producer.run()Z"))
				for (Object transition : ((Element) t).getChildren("transition"))
					for (Object l : ((Element) transition).getChildren("label"))
						if ("synchronisation".equals(((Element) l).getAttributeValue("kind")))
							syncs.add(((Element) l).getText());
		assertTrue(analysis + ": " + syncs, syncs.contains(WEIGHT + "!") && syncs.contains(WEIGHT + "?"));
	}
}
