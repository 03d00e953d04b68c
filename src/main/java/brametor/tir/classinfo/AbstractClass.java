/*
 * Class node for which isAbstract returns true and whose accept calls visitAbstractClass; it
 * otherwise keeps all the behaviour of AbstractClassNode.
 */
package brametor.tir.classinfo;

/**
 * Class representing an abstract class
 *
 */
public class AbstractClass extends AbstractClassNode {
	
	public AbstractClass(String canonicalName, ClassGraph classGraph) {
		super(canonicalName, classGraph);
	}

	@Override
	public void accept(IClassVisitor v) {
		v.visitAbstractClass(this);
	}

	@Override
	public boolean isAbstract() {
		return true;
	}
}
