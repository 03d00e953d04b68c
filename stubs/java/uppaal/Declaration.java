// Stand-in for the UPPAAL model library: global or template-local declarations.
package uppaal;

import java.util.ArrayList;
import java.util.List;

/**
 * The text of a {@code <declaration>} element, one line per entry.
 */
public class Declaration {
    private final List<String> strings = new ArrayList<>();

    Declaration() {
    }

    /** Builds the lines from declaration text. */
    Declaration(String text) {
        strings.addAll(NTA.lines(text));
    }

    /** The live list of lines. */
    public List<String> getStrings() {
        return strings;
    }

    /** Appends the lines of another declaration. */
    public void add(Declaration other) {
        strings.addAll(other.strings);
    }

    /** The lines joined with newlines. */
    @Override
    public String toString() {
        return String.join("\n", strings);
    }
}
