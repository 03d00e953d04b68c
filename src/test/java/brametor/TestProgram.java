package brametor;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.tools.ToolProvider;

/**
 * A program of one class compiled as the example is (release 8, line numbers) into
 * target/programs/bin, with its source in target/programs/src, where the tool looks for it.
 */
public final class TestProgram {

	public static final String BIN = "target/programs/bin";

	private TestProgram() {
	}

	public static void compile(String className, String source) throws Exception {
		File file = new File("target/programs/src/" + className.replace('.', '/') + ".java");
		// Package directories are created first: faults.Handlers goes to
		// target/programs/src/faults/Handlers.java.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), source.getBytes(StandardCharsets.UTF_8));
		// The class path lets sources use the example and platform classes. A status of 0 means
		// javac succeeded.
		int status = ToolProvider.getSystemJavaCompiler().run(null, null, null, "--release", "8", "-g",
				"-cp", "examples/bin" + File.pathSeparator + "stubs/jop/bin", "-d", BIN, file.getPath());
		assertTrue("javac failed on " + file, status == 0);
	}
}
