// Stand-in for the getOptLong command-line library: callback of an option with a value.
package getOptLong;

/**
 * Run once for every occurrence of an {@link ArgumentOption}; returns false to reject the value.
 */
public interface ArgRun {
    boolean run(String argument);
}
