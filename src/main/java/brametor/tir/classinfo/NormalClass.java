/*
 * Concrete class node whose accept calls visitNormalClass; isAbstract stays false, as inherited
 * from the base class.
 */
package brametor.tir.classinfo;

public class NormalClass extends AbstractClassNode {
	public NormalClass(String canonicalName, ClassGraph classGraph) {
		super(canonicalName, classGraph);
	}

	@Override
	public void accept(IClassVisitor v) {
		v.visitNormalClass(this);
	}




}
