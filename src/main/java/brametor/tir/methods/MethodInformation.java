/*
 * Holds one method's class, name, signature, bytecode size, flags and basic-block instruction
 * graph. The constructor names the graph after the canonical name and adds the object to the
 * global method set, so every instance is recorded there. The generated flag starts true and is
 * cleared by subclasses that build the graph lazily.
 */
package brametor.tir.methods;

import brametor.tir.basicblocks.BasicBlockGraph;
import brametor.tir.sets.MethodSet;

public class MethodInformation {
	private String name;
	private String signature;
	// Each method has an instructionGraph
	public BasicBlockGraph instructionGraph;
	// Size of the method's bytecode
	private int bytecodeSize;
	private boolean isSynchronized;
  private String canonicalClassName;
  private boolean used = false;
  private boolean generated = true;
  public boolean isGenerated() {
    return generated;
  }

  protected void setGenerated(boolean generated) {
    this.generated = generated;
  }

	/**
	 * Constructs a method object with general information
	 * and registers it in the global method set
	 */
	public MethodInformation(String canonicalClassName, String name, String signature, int bytecodeSize) {
	  this.canonicalClassName = canonicalClassName;
	  this.name = name;
		this.signature = signature;
		// getCanonicalName reads the class name, name and signature, so all three must be assigned
		// before this line.
		this.instructionGraph = new BasicBlockGraph(getCanonicalName());
		this.bytecodeSize = bytecodeSize;
		MethodSet.globalSet.add(this);
	}

	public void setSynchronized(boolean isSynchronized) {
		this.isSynchronized = isSynchronized;
	}
	
	public boolean isSynchronized() {
		return isSynchronized;
	}
	
	public int getBytecodeSize() {
		return bytecodeSize;
	}

	public String getName() {
		return name;
	}

	public String getSignature() {
		return signature;
	}

	public BasicBlockGraph getInstructionGraph() {
		return instructionGraph;
	}

  public String getCanonicalClassName() {
    return canonicalClassName;
  }
  
  public String getCanonicalName() {
    // Simple concatenation, e.g. "someclass", "imbamethod" and "signature" give
    // "someclass.imbamethodsignature".
    return canonicalClassName + "." + name + signature;
  }

  public boolean isUsed() {
    return used;
  }

  public void setUsed(boolean used) {
    this.used = used;
  }
  
  public String toString() {
    return getCanonicalName();
  }
  
}
