package brametor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** brametor -e -p hvmavr on the example: the program model, the HVM model and the AVR model. */
public class ExplicitModelHvmAvrTest {

	@Rule
	public TemporaryFolder out = new TemporaryFolder();

	@Test
	public void explicitHvmAvrModel() throws Exception {
		// The avr instance is required only on this platform, besides staticjvm and hwinterface.
		ExplicitModelCheck.check(ExplicitModelCheck.run(out.getRoot(), "hvmavr"), "staticjvm", "hwinterface", "avr");
	}
}
