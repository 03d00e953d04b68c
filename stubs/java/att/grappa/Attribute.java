// Stand-in for the Grappa graph library (att.grappa): a named attribute of a graph element.
package att.grappa;

/**
 * A name/value pair; {@code elementType} is 1 for a node and 4 for a graph.
 */
public class Attribute {
    final int elementType;
    final String name;
    final String value;

    public Attribute(int elementType, String name, String value) {
        this.elementType = elementType;
        this.name = name;
        this.value = value;
    }
}
