// Stand-in for the UPPAAL model library: a transition guard label.
package uppaal.labels;

/**
 * A guard expression, kept as text.
 */
public class Guard {
    private final String text;

    public Guard(String text) {
        this.text = text == null ? "" : text;
    }

    /** Copies another guard; null gives an empty guard. */
    public Guard(Guard other) {
        this(other == null ? null : other.text);
    }

    @Override
    public String toString() {
        return text;
    }
}
