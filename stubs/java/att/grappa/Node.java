// Stand-in for the Grappa graph library (att.grappa): a node of a graph.
package att.grappa;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named node; creating it adds it to its graph.
 */
public class Node {
    final String name;
    final Map<String, String> attributes = new LinkedHashMap<>();

    public Node(Graph graph, String name) {
        this.name = name;
        graph.nodes.add(this);
    }

    public void setAttribute(Attribute attribute) {
        attributes.put(attribute.name, attribute.value);
    }
}
