// Stand-in for the getOptLong command-line library: the set of known options.
package getOptLong;

import java.util.ArrayList;
import java.util.List;

/**
 * The options a command line may use.
 */
public class Configuration {
    final List<Option> options = new ArrayList<>();

    public Configuration() {
    }

    public void add(Option option) {
        options.add(option);
    }

    /** The option with this exact name, or null. */
    Option find(String arg) {
        for (Option o : options) {
            if (o.matches(arg)) {
                return o;
            }
        }
        return null;
    }
}
