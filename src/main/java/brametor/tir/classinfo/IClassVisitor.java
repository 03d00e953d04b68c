/*
 * Visitor with one method per kind of class node; the accept of each concrete class node calls the
 * matching method with itself.
 */
package brametor.tir.classinfo;

import brametor.tir.INodeVisitor;

public interface IClassVisitor extends INodeVisitor {


	public void visitPeriodicThread(PeriodicThread periodicThread);

	public void visitSporadicThread(SporadicThread sporadicThread);

	public void visitNormalClass(NormalClass normalClass);

	public void visitAbstractClass(AbstractClass abstractClass);
}
