// Stand-in for the UPPAAL model library: a transition update (assignment) label.
package uppaal.labels;

/**
 * An update, kept as the exact assignment text.
 */
public class Update {
    private final String text;

    public Update(String text) {
        this.text = text == null ? "" : text;
    }

    /** Copies another update; null gives an empty update. */
    public Update(Update other) {
        this(other == null ? null : other.text);
    }

    @Override
    public String toString() {
        return text;
    }
}
