/*
 * Runs two small entry points in-process and checks what they leave behind. One is Tester's
 * printed listing of the methods of B, which the test captures by swapping System.out. The other
 * is the one-node instruction graph that the graph test leaves in the global method set.
 */
package brametor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Test;

public class SmallProgramsTest {

	@Test
	public void testerPrintsTheMethodsOfB() throws Exception {
		// The compiled nested class must be at /tmp/B.class before Tester runs; REPLACE_EXISTING
		// keeps a rerun from failing on the copy left by an earlier run.
		Files.copy(Paths.get("target/classes/brametor/Tester$B.class"), Paths.get("/tmp/B.class"),
				StandardCopyOption.REPLACE_EXISTING);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			Tester.main(new String[0]);
		} finally {
			// Restoring in finally puts the console back even when main throws, so later output is
			// not swallowed by the buffer.
			System.setOut(old);
		}
		String printed = out.toString();
		assertTrue(printed, printed.contains("brametor.Tester$A"));
		assertTrue(printed, printed.contains("finalize\nAbstract   : false"));
		assertTrue(printed, printed.contains("invokespecial"));
	}

	@Test
	public void graphTestCollapsesItsChain() {
		brametor.tir.graphtest.Test.main(new String[0]);
		brametor.tir.methods.MethodInformation method = brametor.tir.sets.MethodSet.globalSet
				.getMapFromName("imbamethod").iterator().next();
		assertEquals(1, method.getInstructionGraph().getNodes().size());
	}
}
