/*
 * Builds a one-class program model with a single method whose instruction graph is a four-block
 * chain A→B→C→D. It then hands the whole model to Collapser.collapse.
 */
package brametor.tir.graphtest;

import brametor.analysis.Collapser;
import brametor.tir.IntermediateData;
import brametor.tir.basicblocks.basicBlockTypes.SimpleBasicBlock;
import brametor.tir.classinfo.NormalClass;
import brametor.tir.methods.MethodInformation;

public class Test {

  public static void main(String[] args) {
    IntermediateData data = new IntermediateData();
    NormalClass cls = new NormalClass("someclass", null);
    data.addClass(cls);
    // Constructing the method also adds it to the global method set; its bytecode size is 0
    // because no real bytecode backs it.
    MethodInformation methodInformation = new MethodInformation("someclass", "imbamethod", "signature", 0);
    cls.addMethod(methodInformation);
    
    SimpleBasicBlock blockA = new SimpleBasicBlock();
    SimpleBasicBlock blockB = new SimpleBasicBlock();
    SimpleBasicBlock blockC = new SimpleBasicBlock();
    SimpleBasicBlock blockD = new SimpleBasicBlock();
    
    methodInformation.getInstructionGraph().addNode(blockA);
    methodInformation.getInstructionGraph().addNode(blockB);
    methodInformation.getInstructionGraph().addNode(blockC);
    methodInformation.getInstructionGraph().addNode(blockD);
    
    // The three edges form a straight chain, so A is the only block with no incoming edge and D
    // the only one with no outgoing edge.
    methodInformation.getInstructionGraph().addEdge(blockA, blockB);
    methodInformation.getInstructionGraph().addEdge(blockB, blockC);
    methodInformation.getInstructionGraph().addEdge(blockC, blockD);
    
    Collapser.collapse(data);
  }
  
}
