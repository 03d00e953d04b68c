/*
 * Named graph node: accept routes to the visitor's basic-node callback, and merging builds a new
 * node from both names.
 */
package brametor.tir.graphtest;

import brametor.exceptions.IncompatibleMergeException;
import brametor.tir.Node;

public class BasicInformation extends Node<IInformationVisitor> {

  String name;

  public BasicInformation(String name) {
    this.name = name;
    System.out.println("[" + name + "]: I'm created!");
  }

  @Override
  public void accept(IInformationVisitor visitor) {
    visitor.visitBasicInformation(this);
  }

  @Override
  public Node<? extends IInformationVisitor> merge(
      Node<IInformationVisitor> other) throws IncompatibleMergeException {
    // Joins this name with the other node's toString and no separator, e.g. "a" merged with "b"
    // gives "ab"; the new node's constructor prints its own creation message.
    return new BasicInformation(this.toString() + other.toString());
  }

  @Override
  public String toString() {
    return name;
  }

}
