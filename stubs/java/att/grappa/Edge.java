// Stand-in for the Grappa graph library (att.grappa): a directed edge.
package att.grappa;

/**
 * An edge from tail to head; it is printed once added with {@link Graph#addEdge}.
 */
public class Edge {
    final Node tail;
    final Node head;

    public Edge(Graph graph, Node tail, Node head) {
        this.tail = tail;
        this.head = head;
    }
}
