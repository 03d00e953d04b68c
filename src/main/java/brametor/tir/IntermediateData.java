/*
 * Holds the program's class graph, filled through addClass, and a main class set separately;
 * setting the main class does not add it to the graph.
 */
package brametor.tir;

import brametor.tir.classinfo.AbstractClassNode;
import brametor.tir.classinfo.ClassGraph;

public class IntermediateData {
	
	AbstractClassNode mainClass;
	
	ClassGraph classGraph = new ClassGraph();
	
	public void addClass(AbstractClassNode classNode){
		classGraph.addNode(classNode);
	}

	public ClassGraph getClassGraph() {
		return classGraph;
	}

	public AbstractClassNode getMainClass() {
		return mainClass;
	}

	public void setMainClass(AbstractClassNode mainClass) {
		this.mainClass = mainClass;
	}
	
	

}
