/*
 * Empty class with no fields and only a no-argument constructor.
 */
package brametor.tir.graphtest;

public class PeriodicParameters {

  public PeriodicParameters() {
  }

}
