/*
 * Renders the invoke structure of an automaton dependency graph as a Grappa graph, writes it as a
 * DOT file and starts Graphviz dot to turn that file into a PNG next to it. The constructor does
 * everything. processGraph walks depth first from the staticjvm root along invoke channels, and
 * insertNewNodeToGraph deduplicates nodes by automaton name. The prevNode field carries the
 * caller's node into each recursive call so the connecting edge can be drawn.
 */
package brametor.uppaal.modelcombiner.optimization.sync;

import att.grappa.Attribute;
import att.grappa.Edge;
import att.grappa.Graph;
import att.grappa.Node;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class PrettyPrinter {

	private Graph overallGraph;
	private HashMap<String, Node> dependencyNodeToGrappaNodeMap = new HashMap<String, Node> ();
	private String outputLocation;
	
	public PrettyPrinter(String graphName, AutomatonDependencyGraph autGraph, String outputLoc){
		this.outputLocation = outputLoc;
		overallGraph = new Graph (graphName);
		Attribute graphAttr = new Attribute(4,"label", graphName);
		overallGraph.setAttribute(graphAttr);
		// If the output file cannot be opened, the stack trace is printed and no PNG is attempted.
		try {
			processGraph(autGraph, outputLocation);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	private void processGraph(AutomatonDependencyGraph autGraph, String outputLocation) throws FileNotFoundException {
		AutomatonNode rootNode = autGraph.getRootNode();
		// Without a staticjvm automaton the graph is written without nodes.
		if(rootNode != null)
			traverseDepthFirstAndCreateGraph(rootNode);
		// The file is written and closed before dot is started, so dot reads the finished file.
		FileOutputStream fo = new FileOutputStream(new File(outputLocation));
		overallGraph.printGraph(fo);
		try {
			fo.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		convertDotFileToPng();
	}
	
	private void convertDotFileToPng(){
		// For "/tmp/out/deps.dot" this gives path "/tmp/out/", filename "deps.dot" and PNG
		// "/tmp/out/deps.png". Without any '/', lastIndexOf returns -1, so the path is empty; only
		// '/' counts as a separator.
		int filenameBeginIndex = outputLocation.lastIndexOf('/') + 1;
		String filename = outputLocation.substring(filenameBeginIndex);
		String path = outputLocation.substring(0, filenameBeginIndex);
		String strippedFileName = filename.replace(".dot", "");
		// Arguments are passed separately so that paths containing spaces stay intact.
		String[] dotCmd = {"dot", outputLocation, "-Tpng", "-o", path + strippedFileName + ".png"};
		try {
			// exec starts dot and returns without waiting, so the PNG may appear after this method
			// returns. A missing dot program surfaces as the printed IOException.
			Runtime.getRuntime().exec(dotCmd);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Node of the automaton whose walk led here; it is null only for the root call, so the root
	 * gets no incoming edge.
	 */
	private Node prevNode = null;
	private void traverseDepthFirstAndCreateGraph(AutomatonNode node) {
		// An automaton already in the graph gets the new edge, but its callees are not walked
		// again, so cycles of invoke channels end.
		boolean visited = dependencyNodeToGrappaNodeMap.containsKey(getNodeName(node));
		Node sourceNode = insertNewNodeToGraph(node);
		
		if(prevNode != null)
			addEdgeToNode(prevNode, sourceNode);
		if(visited)
			return;
		
		for(DependencyEdge edge : node.getoutgoingEdges()){
			if(edge.getInitSyncTransition().getSync().getChannelName().contains("invoke")){
				AutomatonNode targetNode = edge.getDestination();
				// A null destination stops the walk of this node's remaining edges.
				if(targetNode == null){
					return;
				}
				else{
					// Set again before each recursive call, because deeper calls overwrite it.
					prevNode = sourceNode;
					traverseDepthFirstAndCreateGraph(targetNode);
					
				}
			}
		}
	}
	
	/**
	 * Nodes are deduplicated by automaton name, so revisiting an automaton reuses its node.
	 */
	private Node insertNewNodeToGraph(AutomatonNode node){
		String autName = node.getAutomaton().getName().getName();
		if(dependencyNodeToGrappaNodeMap.containsKey(autName)){
			return dependencyNodeToGrappaNodeMap.get(autName);			
		}
		else{
			Node targetNode = new Node (overallGraph, getNodeName(node));
			Attribute attr= new Attribute(1,"label", getLabelString(node));
			targetNode.setAttribute(attr);
			dependencyNodeToGrappaNodeMap.put(autName , targetNode);
			return targetNode;
		}
	}
	
	private void addEdgeToNode(Node sourceNode, Node targetNode){
		Edge basicBlockEdge = new Edge (overallGraph, sourceNode, targetNode);
		overallGraph.addEdge(basicBlockEdge);	
	}
	
	private String getNodeName(AutomatonNode node){	
		return node.getAutomaton().getName().getName();
	}
	
	/**
	 * The label is just the automaton name, the same as the node name.
	 */
	private String getLabelString(AutomatonNode node) {
		StringBuilder sb = new StringBuilder();
		sb.append(node.getAutomaton().getName().getName());
		
		return sb.toString(); 
	}
}
