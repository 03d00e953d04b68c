// Stand-in for the getOptLong command-line library: common base of the option kinds.
package getOptLong;

/**
 * An option known by a long and a short name, both written with their dashes.
 */
public abstract class Option {
    final String longName;
    final String shortName;
    final String description;

    Option(String longName, String shortName, String description) {
        this.longName = longName;
        this.shortName = shortName;
        this.description = description;
    }

    /** Whether {@code arg} is exactly one of the names. */
    boolean matches(String arg) {
        return arg.equals(longName) || arg.equals(shortName);
    }

    /** Both names, e.g. {@code --output-path (-o)}. */
    String names() {
        return longName + " (" + shortName + ")";
    }
}
