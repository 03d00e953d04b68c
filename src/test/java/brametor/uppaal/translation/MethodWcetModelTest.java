/*
 * Calls MethodWCET on ex.Producer.run and checks the model and query file it writes under /tmp.
 * The numbers 100 and 100000 reappear as the lower and upper wcet bounds in the queries. Both
 * files are deleted first, so copies from a previous run cannot satisfy the checks.
 * Options.classpath and BCEL's Repository are static and are set before the call.
 */
package brametor.uppaal.translation;

import static brametor.uppaal.translation.ModelXml.labels;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.apache.bcel.Repository;
import org.apache.bcel.util.ClassPath;
import org.apache.bcel.util.SyntheticRepository;
import org.jdom.Element;
import org.junit.Test;

import brametor.MethodWCET;
import brametor.Options;

/** brametor.MethodWCET on ex.Producer.run: the WCET model in /tmp/wcet.xml and its queries. */
public class MethodWcetModelTest {

	@Test
	public void wcetModelAndQueries() throws Exception {
		File xml = new File("/tmp/wcet.xml");
		File queries = new File("/tmp/wcet.q");
		xml.delete();
		queries.delete();
		String cp = "examples/bin" + File.pathSeparator + "stubs/jop/bin";
		Options.classpath = new ClassPath(cp);
		Repository.setRepository(SyntheticRepository.getInstance(
				new ClassPath(cp + File.pathSeparator + ClassPath.SYSTEM_CLASS_PATH)));
		MethodWCET.main(new String[] { "ex.Producer", "run", "100", "100000" });

		ModelXml model = new ModelXml(xml);
		Element driver = model.template("WCET_Driver");
		List<String> syncs = labels(driver, "synchronisation");
		// Exactly two sync labels on the driver: the first sends on a channel indexed 1, and the
		// same channel must also be received on.
		assertTrue(syncs.toString(), syncs.size() == 2 && syncs.get(0).endsWith("[1]!")
				&& syncs.contains(syncs.get(0).replace('!', '?')));
		assertTrue(model.system(), model.system().matches("(?s).*WCET_Method\\s*=\\s*Template_\\w+\\(1\\);.*")
				&& model.system().matches("(?s).*system\\s+WCET_Driver,\\s*WCET_Method\\b.*"));
		// The method's own clock wcet runs while the thread runs.
		Element method = model.template("ex.Producer.run()Z");
		assertTrue(labels(method, "invariant").toString(),
				ModelXml.any(labels(method, "invariant"), ".*wcet' == running\\[tID\\].*"));

		String q = new String(Files.readAllBytes(queries.toPath()), StandardCharsets.UTF_8);
		assertTrue(q, q.contains("E<> WCET_Driver.Done && WCET_Method.wcet >= 100"));
		assertTrue(q, q.contains("A[] WCET_Driver.Done imply WCET_Method.wcet <= 100000"));
	}
}
