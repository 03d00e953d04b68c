package brametor.uppaal.declarations;

/**
 * An integer declaration with its initial value, e.g. <code>int methodSwitchCost = 0;</code>.
 */
public class Int {

	private String name;
	private int value;

	public Int(String name, int value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public String toString() {
		// A negative value prints with its sign, e.g. int x = -3;.
		return "int " + name + " = " + value + ";";
	}
}
