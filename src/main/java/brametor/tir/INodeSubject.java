/*
 * Lets a node or graph take a visitor of its matching type.
 */
package brametor.tir;

public interface INodeSubject<VisitorType extends INodeVisitor> {
	void accept(VisitorType visitor);
}
