// Stand-in for the getOptLong command-line library: an option without a value.
package getOptLong;

/**
 * A flag; its callback runs for every occurrence.
 */
public class BooleanOption extends Option {
    final BoolRun run;

    public BooleanOption(String longName, String shortName, String description, BoolRun run) {
        super(longName, shortName, description);
        this.run = run;
    }
}
