/*
 * Method record that defers building its instruction graph until the graph is first requested.
 * Construction copies the class name, method name, signature and bytecode length from the parsed
 * class file, then marks the graph as not generated. The first getInstructionGraph call points the
 * shared location and transition builders at this class and method and runs them. If PRECISE_LOOP
 * is set, it also runs loop-bound analysis. It then restores each builder's earlier class and
 * method target.
 */
package brametor.tir.methods;

import org.apache.bcel.classfile.JavaClass;
import org.apache.bcel.classfile.Method;

import brametor.Options;
import brametor.generator.LocationBuilder;
import brametor.generator.LoopBoundAnalysis;
import brametor.generator.TransitionBuilder;
import brametor.tir.basicblocks.BasicBlockGraph;

public class LazyMethodInformation extends MethodInformation {
  JavaClass jc;
  Method currentMethod;
  LocationBuilder locationBuilder;
  TransitionBuilder transitionBuilder;

  public LazyMethodInformation(JavaClass jc, Method currentMethod, LocationBuilder locationBuilder, TransitionBuilder transitionBuilder) {
    // The bytecode size is read from the method's Code attribute, so the method passed in must
    // carry one.
    super(jc.getClassName(), currentMethod.getName(), currentMethod.getSignature(), currentMethod.getCode().getCode().length);
    this.jc = jc;
    this.currentMethod = currentMethod;
    this.locationBuilder = locationBuilder;
    this.transitionBuilder = transitionBuilder;
    setGenerated(false);
  }

  @Override
  public BasicBlockGraph getInstructionGraph() {
    if (!isGenerated()) {
      // Save previous state
      JavaClass lbClass = locationBuilder.getCurrentClass();
      MethodInformation lbMIT = locationBuilder.getCurrentMethodTarget();
      JavaClass tbClass = transitionBuilder.getCurrentClass();
      MethodInformation tbMIT = transitionBuilder.getCurrentMethodTarget();
      locationBuilder.setCurrentClass(jc);
      transitionBuilder.setCurrentClass(jc);
      // Both builders fill this object's graph. Their saved class and target are put back
      // afterwards, so a caller that shares them sees its own state unchanged.
      locationBuilder.visitMethod(currentMethod, this);
      transitionBuilder.visitMethod(currentMethod, this);
      if (Options.PRECISE_LOOP) {
        LoopBoundAnalysis loopboundanalysis = new LoopBoundAnalysis(instructionGraph, currentMethod, jc);
        loopboundanalysis.conductAnalysis();
      }
      // restore previous state
      locationBuilder.setCurrentClass(lbClass);
      locationBuilder.setCurrentMethodTarget(lbMIT);
      transitionBuilder.setCurrentClass(tbClass);
      transitionBuilder.setCurrentMethodTarget(tbMIT);

      // Set only after the build completes, so later calls return the stored graph without
      // rebuilding it.
      setGenerated(true);
    }
    return instructionGraph;
  }

}
