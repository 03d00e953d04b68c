/*
 * Visitor contract with one callback per node kind, picked by each node's accept.
 */
package brametor.tir.graphtest;

import brametor.tir.INodeVisitor;

public interface IInformationVisitor extends INodeVisitor {

  public void visitComplexInformation(ComplexInformation l);

  public void visitBasicInformation(BasicInformation l);

}
