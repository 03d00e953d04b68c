// Stand-in for the getOptLong command-line library: the parser.
package getOptLong;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses argv in the constructor, running each option's callback in argv order. Names are
 * matched exactly (no bundling, no prefixes); an option's value is the next argument, whatever
 * it looks like. Anything that is not an option is kept as a non-option. An unknown option, a
 * missing value or a rejected value prints a message to stderr and exits with status 1.
 */
public class GetOptLong {
    private final List<String> nonOptions = new ArrayList<>();

    public GetOptLong(String[] argv, Configuration config) {
        for (int i = 0; i < argv.length; i++) {
            String arg = argv[i];
            Option option = config.find(arg);
            if (option instanceof BooleanOption) {
                ((BooleanOption) option).run.run();
            } else if (option instanceof ArgumentOption) {
                ArgumentOption ao = (ArgumentOption) option;
                if (i + 1 >= argv.length) {
                    fail("Option " + arg + " needs a value " + ao.argName);
                }
                String value = argv[++i];
                if (!ao.run.run(value)) {
                    fail("Invalid value '" + value + "' for option " + ao.names() + " " + ao.argName + ": " + ao.description);
                }
            } else if (arg.startsWith("-") && arg.length() > 1) {
                fail("Unknown option: " + arg);
            } else {
                nonOptions.add(arg);
            }
        }
    }

    /** The arguments that are not options or option values, in order. */
    public List<String> getNonOptions() {
        return nonOptions;
    }

    private static void fail(String message) {
        System.err.println(message);
        System.exit(1);
    }
}
