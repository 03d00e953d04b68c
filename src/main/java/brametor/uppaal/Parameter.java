package brametor.uppaal;

/**
 * Class for parameter of template
 * @see <code>UppaalTemplate</code> 
 * 
 *  
 */
public class Parameter extends Name {
    
    /**
     * Constructor for parameter 
     * @param name type and name of parameter  (separated by space)
     */
    public Parameter(String name) {
        // Takes type and name in one string, e.g. "int id", placed at 0,0.
        super(name, 0, 0);
    }


    /**
     * @param name
     * @param x
     * @param y
     */
    public Parameter(String name, int x, int y) {
        super(name, x, y);
    }
}
