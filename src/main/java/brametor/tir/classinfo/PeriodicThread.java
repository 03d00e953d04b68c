/*
 * Class node whose accept calls visitPeriodicThread; it adds no state beyond the base class node.
 */
package brametor.tir.classinfo;

public class PeriodicThread extends AbstractClassNode {
	public PeriodicThread(String canonicalName, ClassGraph classGraph) {
		super(canonicalName, classGraph);
	}

	@Override
	public void accept(IClassVisitor v) {
		v.visitPeriodicThread(this);
	}



}
