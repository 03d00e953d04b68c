/*
 * Marker type that bounds the visitor parameter of nodes and graphs.
 */
package brametor.tir;

public interface INodeVisitor {
}
