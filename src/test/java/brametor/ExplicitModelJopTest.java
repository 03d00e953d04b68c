package brametor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** brametor -e -p jop on the example: the program model combined with the JOP platform model. */
public class ExplicitModelJopTest {

	@Rule
	public TemporaryFolder out = new TemporaryFolder();

	@Test
	public void explicitJopModel() throws Exception {
		// No avr instance is required on JOP, only staticjvm and hwinterface.
		ExplicitModelCheck.check(ExplicitModelCheck.run(out.getRoot(), "jop"), "staticjvm", "hwinterface");
	}
}
