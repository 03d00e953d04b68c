/*
 * Visitor that prints its own class name and the visited node's runtime class name for either node
 * kind, e.g. "InformationVisitorNumberTwo meets ComplexInformation".
 */
package brametor.tir.graphtest;

public class InformationVisitorNumberTwo implements IInformationVisitor {
  
  @Override
  public void visitBasicInformation(BasicInformation i) {
    System.out.println(this.getClass().getSimpleName() + " meets "+ i.getClass().getSimpleName());
  }

  @Override
  public void visitComplexInformation(ComplexInformation i) {
    System.out.println(this.getClass().getSimpleName() + " meets "+ i.getClass().getSimpleName());
  }

}
