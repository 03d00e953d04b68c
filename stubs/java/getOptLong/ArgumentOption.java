// Stand-in for the getOptLong command-line library: an option that takes the next argument.
package getOptLong;

/**
 * An option with a value; {@code argName} names the value in messages.
 */
public class ArgumentOption extends Option {
    final String argName;
    final ArgRun run;

    public ArgumentOption(String longName, String shortName, String argName, String description, ArgRun run) {
        super(longName, shortName, description);
        this.argName = argName;
        this.run = run;
    }
}
