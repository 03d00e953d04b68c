/*
 * Base visitor whose two visit methods both fall through to defaultVisit, which prints the node;
 * subclasses override defaultVisit to treat both kinds alike.
 */
package brametor.tir.graphtest;

public class AbstractInformationVisitor implements IInformationVisitor {

  public void visitBasicInformation(BasicInformation i) {
    defaultVisit(i);
  }

  public void visitComplexInformation(ComplexInformation i) {
    defaultVisit(i);
  }

  public void defaultVisit(BasicInformation i) {
    System.out.println("Default visit: " + i);
  }
}
