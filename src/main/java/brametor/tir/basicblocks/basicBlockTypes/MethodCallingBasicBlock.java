/*
 * Models a block that calls a method: it keeps the call site, a set of possible target methods
 * and, optionally, an unresolved Callee. Callers fill the target set through a constructor or a
 * setter, then query isPossibleCalleesSet and hasUnresolvedCallee to decide how to treat the call.
 * Subclasses set the protected invoke-kind flags in their constructors.
 */
package brametor.tir.basicblocks.basicBlockTypes;

import java.util.HashSet;
import java.util.Set;
import java.util.logging.Logger;

import brametor.tir.basicblocks.AbstractBasicBlock;
import brametor.tir.basicblocks.IBasicBlockVistitor;
import brametor.tir.methods.MethodInformation;
import brametor.uppaal.translation.analysis.CallSite;
import brametor.uppaal.translation.analysis.Callee;

public class MethodCallingBasicBlock extends AbstractBasicBlock {
	/**
	 * Candidate targets. The set-taking constructor and setter store the caller's set itself
	 * rather than a copy, so later changes through either reference are shared.
	 */
	private Set<MethodInformation> callees;
	private Callee unresolvedCallee = null;
	private CallSite callsite;
	private Logger logger = Logger.getLogger("generator");
	/**
	 * Set to true only by subclass constructors; of the two flags, only specialInvoke has a getter
	 * here.
	 */
	protected boolean specialInvoke = false;
	protected boolean interfaceInvoke = false;

	public MethodCallingBasicBlock(CallSite callsite) {
		callees = new HashSet<MethodInformation>();
		this.callsite = callsite;
	}
	
	public MethodCallingBasicBlock(CallSite callsite, Set<MethodInformation> callees) {
		this.callsite = callsite;
		this.callees = callees;
	}
	
	public MethodCallingBasicBlock(CallSite callsite, MethodInformation callee) {
		this.callsite = callsite;
		callees = new HashSet<MethodInformation>();
		this.callees.add(callee);
	}

	/**
	 * Leaves the target set empty, so afterwards isPossibleCalleesSet is false while
	 * hasUnresolvedCallee is true.
	 */
	public MethodCallingBasicBlock(CallSite callsite, Callee unresolvedCallee) {
		this.callsite = callsite;
		this.unresolvedCallee = unresolvedCallee;
		callees =  new HashSet<MethodInformation>();
	}

	public boolean hasUnresolvedCallee() {
		if(unresolvedCallee != null) {
			return true;
		}
		
		return false;
	}
	
	public Callee getUnresolvedCallee() {
		return this.unresolvedCallee;
	}

	public CallSite getCallSite() {
		return callsite;
	}



	/**
	 * True once at least one target is known; a set that was never filled reads as not set, and so
	 * does one replaced by an empty set.
	 */
	public boolean isPossibleCalleesSet() {
		return (!this.callees.isEmpty());		
	}

	/**
	 * Replaces the whole set by reference and drops any earlier targets.
	 */
	public void setPossibleCallees(Set<MethodInformation> callees) {
		this.callees = callees;
	}
	
	/**
	 * Drops any earlier targets and keeps exactly this one in a fresh set.
	 */
	public void setPossibleCallees(MethodInformation callee) {
		callees = new HashSet<MethodInformation>();
		this.callees.add(callee);
	}

	@Override
	public void accept(IBasicBlockVistitor v) {
		v.visitMethodCallingBasicBlock(this);
	}

	public boolean isSpecialInvoke() {
		return specialInvoke;
	}

	public Set<MethodInformation> getPossibleCallees() {
		return callees;
	}

}
