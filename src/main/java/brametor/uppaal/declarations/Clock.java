package brametor.uppaal.declarations;

/**
 * A clock declaration, e.g. <code>clock executionTime;</code>.
 */
public class Clock {

	private String name;

	public Clock(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		// A clock is declared without an initial value, so only the name is printed.
		return "clock " + name + ";";
	}
}
