package brametor.uppaal.declarations;

/**
 * A boolean declaration with its initial value, e.g. <code>bool idling = true;</code>.
 */
public class Bool {

	private String name;
	private boolean value;

	public Bool(String name, boolean value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public String toString() {
		// Java prints the boolean as true or false, which is also how the declaration spells it.
		return "bool " + name + " = " + value + ";";
	}
}
