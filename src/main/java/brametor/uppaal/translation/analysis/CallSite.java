/*
 * Holds one invoke instruction together with the BCEL method and class name that contain it, and
 * records at construction whether that instruction is an INVOKESTATIC.
 */
package brametor.uppaal.translation.analysis;

import org.apache.bcel.classfile.Method;
import org.apache.bcel.generic.INVOKESTATIC;
import org.apache.bcel.generic.InstructionHandle;

/**
 * class to model a call site
 *
 */
public class CallSite {
	protected Method callSiteMethod;
	protected String callSiteClassName;
	protected InstructionHandle invokeInstructionHandle;
	protected boolean isStaticInvoke;

	public boolean isStaticInvoke() {
		return isStaticInvoke;
	}

	public Method getCallSiteMethod() {
		return callSiteMethod;
	}

	public String getCallSiteClassName() {
		return callSiteClassName;
	}

	public InstructionHandle getInvokeInstructionHandle() {
		return invokeInstructionHandle;
	}

	public CallSite(String callSiteClassName, Method callSiteMethod, InstructionHandle invokeInstructionHandle) {
		this.callSiteMethod = callSiteMethod;
		this.callSiteClassName = callSiteClassName;
		this.invokeInstructionHandle = invokeInstructionHandle;
		// Computed once here, so the handle must be non-null; the analyses read it to skip the
		// subclass search or to stop after the first call-graph edge.
		this.isStaticInvoke = invokeInstructionHandle.getInstruction() instanceof INVOKESTATIC;
	}
}
