/*
 * Runs brametor.Main in explicit mode for one platform, then reads the written model with the
 * uppaal library and checks its structure. check first gathers template names and the JVM_ opcodes
 * named in updates of the program templates. It then requires staticjvm to hold exactly one
 * execute branch and guard per used opcode and no handler syncs. Last, it checks that there is one
 * system line naming each instance once, that every channel used in a sync is declared once, and
 * that each used constant is declared. check reads the file that run returns, so run comes first.
 */
package brametor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.bcel.Repository;
import org.apache.bcel.util.ClassPath;
import org.apache.bcel.util.SyntheticRepository;

import uppaal.Automaton;
import uppaal.Location;
import uppaal.NTA;
import uppaal.Transition;

/** Runs brametor.Main with -e (and -b: collapsing is refused with -e) on the example and checks the combined model it writes. */
final class ExplicitModelCheck {

	/**
	 * Captures the name after JVM_, e.g. the update "jvm_instruction = JVM_ILOAD" gives ILOAD.
	 */
	private static final Pattern OPCODE = Pattern.compile("JVM_([A-Za-z0-9_]+)");
	/**
	 * Captures the comma-separated list of a channel declaration, with optional urgent and
	 * broadcast, e.g. "broadcast chan GO;" gives GO.
	 */
	private static final Pattern CHANNELS = Pattern.compile("^\\s*(?:urgent\\s+)?(?:broadcast\\s+)?chan\\s+([^;]*);");
	/**
	 * Matches a process assignment such as "P = T(" and captures the process name and the template
	 * name.
	 */
	private static final Pattern PROCESS = Pattern.compile("^\\s*(\\w+)\\s*=\\s*(\\w+)\\s*\\(");

	private ExplicitModelCheck() {
	}

	/** Runs the -e job for the platform ("jop" or "hvmavr") and returns the written model. */
	static File run(File outDir, String platform) throws Exception {
		String cp = "examples/bin" + File.pathSeparator + "stubs/jop/bin";
		// Superclasses are looked up in BCEL's repository, by default the JVM class path.
		Repository.setRepository(SyntheticRepository.getInstance(
				new ClassPath(cp + File.pathSeparator + ClassPath.SYSTEM_CLASS_PATH)));
		// The same two class directories are passed to Main with -C and to BCEL above, so both
		// resolve classes from one place.
		Main.main(new String[] { "-C", "examples/bin", "-C", "stubs/jop/bin", "-e", "-b", "-p", platform,
				"-o", outDir.getPath(), "ex.Main" });
		File model = new File(outDir, "output.xml");
		assertTrue("no model written", model.isFile());
		return model;
	}

	/** Checks the program templates, staticjvm, hwinterface, the system line and the declarations. */
	static NTA check(File file, String... platformInstances) throws Exception {
		NTA nta = new NTA(file.getPath());
		Set<String> names = new HashSet<String>();
		Set<String> used = new TreeSet<String>();
		Automaton jvm = null;
		for (Automaton a : nta.getAutomata()) {
			String name = a.getName().getName();
			assertTrue("template twice: " + name, names.add(name));
			// The combined model must no longer contain any of the separate bytecode handler
			// templates.
			assertFalse("handler left: " + name, name.matches("handle\\w*_OPCODE_T|process_jbc_\\w*"));
			if (name.equals("staticjvm"))
				jvm = a;
			if (name.contains("Template"))
				for (Transition t : a.getTransitions())
					if (t.getUpdate() != null) {
						// Opcodes count as used only when they appear on transitions of templates
						// whose name contains Template.
						Matcher m = OPCODE.matcher(t.getUpdate().toString());
						if (m.find())
							used.add(m.group(1));
					}
		}
		assertTrue("no program template", names.stream().anyMatch(n -> n.contains("Template")));
		assertTrue("no hwinterface", names.contains("hwinterface"));
		assertTrue("no opcode used by the program", !used.isEmpty());
		assertTrue("no staticjvm", jvm != null);

		// One branch per opcode the program uses, guarded on its constant.
		Set<String> branches = new TreeSet<String>();
		for (Location l : jvm.getLocations())
			if (l.getName() != null && l.getName().getName().startsWith("JVM_Execute_"))
				branches.add(l.getName().getName().substring("JVM_Execute_".length()));
		// Set equality: staticjvm may have neither a branch for an unused opcode nor lack one for
		// a used opcode.
		assertEquals(used, branches);
		Set<String> guards = new HashSet<String>();
		for (Transition t : jvm.getTransitions()) {
			if (t.getGuard() != null)
				guards.add(t.getGuard().toString().trim());
			assertTrue("staticjvm still syncs with a handler", t.getSync() == null
					|| !t.getSync().getChannelName().matches("(invoke|return)_assembly_\\w*"));
		}
		for (String op : used)
			assertTrue("no branch guard for " + op, guards.contains("jvm_instruction == JVM_" + op));

		// One system line that names every instance once, and instantiates every template.
		String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		Matcher text = Pattern.compile("(?s)<system>(.*)</system>").matcher(xml);
		assertTrue("no system element", text.find());
		// Multiline mode anchors at each line of the system element, so a second system statement
		// is counted too.
		Matcher sys = Pattern.compile("(?m)^\\s*system\\s").matcher(text.group(1));
		int count = 0;
		while (sys.find())
			count++;
		assertEquals("system lines", 1, count);
		Set<String> instantiated = new HashSet<String>();
		Set<String> processes = new HashSet<String>();
		for (String line : nta.getSystemDeclaration().getDeclarations()) {
			Matcher m = PROCESS.matcher(line);
			if (m.find()) {
				assertTrue("unknown template " + m.group(2), names.contains(m.group(2)));
				processes.add(m.group(1));
				instantiated.add(m.group(2));
			}
		}
		Set<String> instances = new HashSet<String>();
		for (String entry : nta.getSystemDeclaration().getSystemInstances()) {
			// Entries of a priority ordering carry "<", which is stripped so only the bare name is
			// compared.
			String name = entry.replace("<", "").trim();
			assertTrue("instance twice: " + name, instances.add(name));
			// An instance is either a template used directly or a process declared by an
			// assignment above.
			assertTrue("unknown instance: " + name, names.contains(name) || processes.contains(name));
			instantiated.add(name);
		}
		// Templates reached directly or through a process assignment together must cover every
		// template in the model.
		assertTrue("not instantiated: " + names, instantiated.containsAll(names));
		for (String p : platformInstances)
			assertTrue("no instance " + p, instances.contains(p));

		// Every channel used is declared once, and so is every JVM_ constant.
		Set<String> channels = new HashSet<String>();
		Set<String> declared = new HashSet<String>();
		for (String line : nta.getDeclarations().getStrings()) {
			Matcher m = CHANNELS.matcher(line);
			if (m.find())
				for (String c : m.group(1).split(","))
					assertTrue("channel declared twice: " + c, declared.add(c.replaceAll("\\[.*", "").trim()));
		}
		for (Automaton a : nta.getAutomata())
			for (Transition t : a.getTransitions())
				if (t.getSync() != null)
					channels.add(t.getSync().getChannelName().replaceAll("\\[.*", "").trim());
		assertTrue("undeclared channels: " + channels, declared.containsAll(channels));
		String globals = nta.getDeclarations().toString();
		for (String op : used)
			assertTrue("undeclared JVM_" + op, Pattern.compile("(?m)^\\s*const\\s+int\\s+JVM_" + op + "\\s*=").matcher(globals).find());
		assertTrue(Pattern.compile("(?m)^\\s*int\\s+jvm_instruction\\s*;").matcher(globals).find());
		return nta;
	}
}
