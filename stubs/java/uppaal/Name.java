// Stand-in for the UPPAAL model library: the name of a template or a location.
package uppaal;

/**
 * A name with an optional position, as in UPPAAL's {@code <name x=".." y="..">}.
 */
public class Name {
    private final String name;
    /** Position {x, y}, or null when the file gave none. */
    int[] pos;

    Name(String name) {
        this.name = name;
    }

    /** The bare name. */
    public String getName() {
        return name;
    }

    /** The bare name. */
    @Override
    public String toString() {
        return name;
    }
}
