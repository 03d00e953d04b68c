// Stand-in for the getOptLong command-line library: callback of a flag option.
package getOptLong;

/**
 * Run once for every occurrence of a {@link BooleanOption}.
 */
public interface BoolRun {
    void run();
}
