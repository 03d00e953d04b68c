/*
 * Visitor that prints each node with its successor and predecessor counts, read from the graph
 * given at construction. It then defers to the base visit, which prints the node once more via
 * defaultVisit.
 */
package brametor.tir.graphtest;

public class InformationVisitor extends AbstractInformationVisitor {
  InformationGraph graph;

  public InformationVisitor(InformationGraph graph) {
    this.graph = graph;
  }

  @Override
  public void visitBasicInformation(BasicInformation i) {
    System.out.println(i);
    System.out.println(" - Succs: " + graph.getSuccs(i).size());
    System.out.println(" - Preds: " + graph.getPreds(i).size());
    super.visitBasicInformation(i);
  }
  
  @Override
  public void visitComplexInformation(ComplexInformation i) {
    System.out.println(i);
    System.out.println(" - Succs: " + graph.getSuccs(i).size());
    System.out.println(" - Preds: " + graph.getPreds(i).size());
    super.visitComplexInformation(i);
  }

}
