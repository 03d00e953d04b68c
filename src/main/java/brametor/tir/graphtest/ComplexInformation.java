/*
 * Named node that matches BasicInformation except that accept routes to visitComplexInformation.
 */
package brametor.tir.graphtest;

public class ComplexInformation extends BasicInformation {

  public ComplexInformation(String name) {
    super(name);
  }

  @Override
  public void accept(IInformationVisitor visitor) {
    visitor.visitComplexInformation(this);
  }

}
