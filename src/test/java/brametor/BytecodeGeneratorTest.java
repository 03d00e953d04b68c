package brametor;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * BytecodeGenerator looks classes up on the JVM class path, which surefire extends by
 * examples/bin; it writes into bOut/ of the working directory.
 */
public class BytecodeGeneratorTest {

	@Test
	public void writesListingsForPathAndClassName() throws Exception {
		File producer = new File("bOut/ex/Producer.b");
		File consumer = new File("bOut/ex/Consumer.b");
		File natives = new File("bOut/com/jopdesign/sys/Native.b");
		// The files are deleted first, so the assertions only see listings written by this run.
		producer.delete();
		consumer.delete();
		natives.delete();

		// The arguments mix a class file path and class names, and both forms must produce
		// listings.
		BytecodeGenerator.main(new String[] { "ex/Producer.class", "ex.Consumer", "com.jopdesign.sys.Native" });

		for (File f : new File[] { producer, consumer }) {
			assertTrue(f + " missing", f.isFile());
			String listing = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
			assertTrue(f + " has no run()", listing.contains("Method: run ()Z"));
		}
		// Native methods have no code to list.
		String nativeListing = new String(Files.readAllBytes(natives.toPath()), StandardCharsets.UTF_8);
		assertTrue(nativeListing, nativeListing.contains("Skipping native method: com.jopdesign.sys.Native.rd(I)I"));
	}
}
