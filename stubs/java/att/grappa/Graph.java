// Stand-in for the Grappa graph library (att.grappa): a directed graph printed as Graphviz dot.
package att.grappa;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Nodes, edges (parallel edges allowed) and graph attributes.
 */
public class Graph {
    private final String name;
    final List<Node> nodes = new ArrayList<>();
    /** Edges keep identity equality, so parallel edges are distinct. */
    private final Set<Edge> edges = new LinkedHashSet<>();
    private final Map<String, String> attributes = new LinkedHashMap<>();

    public Graph(String name) {
        this.name = name;
    }

    /** Adds an edge; adding the same edge again has no effect. */
    public void addEdge(Edge edge) {
        edges.add(edge);
    }

    public void setAttribute(Attribute attribute) {
        attributes.put(attribute.name, attribute.value);
    }

    /** Writes the graph as dot text; flushes but does not close the stream. */
    public void printGraph(OutputStream out) {
        PrintWriter w = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
        w.println("digraph " + quote(name) + " {");
        for (Map.Entry<String, String> a : attributes.entrySet()) {
            w.println("  " + quote(a.getKey()) + "=" + quote(a.getValue()) + ";");
        }
        for (Node n : nodes) {
            w.println("  " + quote(n.name) + attributeList(n.attributes) + ";");
        }
        for (Edge e : edges) {
            w.println("  " + quote(e.tail.name) + " -> " + quote(e.head.name) + ";");
        }
        w.println("}");
        w.flush();
    }

    private static String attributeList(Map<String, String> attrs) {
        if (attrs.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder(" [");
        for (Map.Entry<String, String> a : attrs.entrySet()) {
            if (sb.length() > 2) {
                sb.append(", ");
            }
            sb.append(quote(a.getKey())).append('=').append(quote(a.getValue()));
        }
        return sb.append(']').toString();
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }
}
