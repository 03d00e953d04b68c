/*
 * Class node whose accept calls visitSporadicThread; it adds no state beyond the base class node.
 */
package brametor.tir.classinfo;

public class SporadicThread extends AbstractClassNode {
	public SporadicThread(String canonicalName, ClassGraph classGraph) {
		super(canonicalName, classGraph);
	}


	@Override
	public void accept(IClassVisitor v) {
		v.visitSporadicThread(this);
	}
}
