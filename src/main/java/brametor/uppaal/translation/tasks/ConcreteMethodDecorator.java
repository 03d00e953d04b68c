/*
 * Marks every method reachable from a given run method as used, through a breadth-first worklist
 * walk over call sites. Each dequeued method's instruction graph is visited with this object, and
 * each method-calling block found adds its possible callees to the queue unless they are already
 * queued or done. Callees are resolved through the class graph when the block names an unresolved
 * callee, or through the devirtualization analysis when no callees are set yet.
 */
package brametor.uppaal.translation.tasks;

import java.util.LinkedList;
import java.util.List;

import brametor.generator.Constants;
import brametor.tir.basicblocks.AbstractBasicBlockVisitor;
import brametor.tir.basicblocks.basicBlockTypes.MethodCallingBasicBlock;
import brametor.tir.classinfo.ClassGraph;
import brametor.tir.methods.MethodInformation;
import brametor.uppaal.translation.analysis.Callee;
import brametor.uppaal.translation.analysis.IDevirtualizationAnalysis;

public class ConcreteMethodDecorator extends AbstractBasicBlockVisitor {

	private ClassGraph classGraph;
	private IDevirtualizationAnalysis devirtualizationAnalysis;
	/*
	 * Contains the methodinfos that still need to be analyzed
	 */
	private List<MethodInformation> methodQueue;
	/*
	 * Contains the methodinfos wich have already been analyzed
	 */
	private List<MethodInformation> doneMethods;

	/**
	 * Creates the ConcreteMethodDecorator
	 * 
	 * @param devirtualizationAnalysis
	 */
	public ConcreteMethodDecorator(IDevirtualizationAnalysis devirtualizationAnalysis) {
		this.devirtualizationAnalysis = devirtualizationAnalysis;
		this.methodQueue = new LinkedList<MethodInformation>();
	}

	/**
	 * Must run before any block is visited, because the class graph set here is used by
	 * visitMethodCallingBasicBlock; the done list is reset on each call, while the queue is
	 * created once and emptied by the loop.
	 */
	public void decorateMethods(MethodInformation runMethod, ClassGraph classGraph) {
		assert classGraph != null : "classGraph is null";
		this.classGraph = classGraph;
		this.doneMethods = new LinkedList<MethodInformation>();
		assert runMethod != null : "runMetod is null";

		methodQueue.add(runMethod);

		while (!this.methodQueue.isEmpty()) {
			MethodInformation method = this.methodQueue.remove(0);
			this.doneMethods.add(method);

			assert method != null : "Method information is null!";
			if (method != null
					&& !method.getCanonicalName().equals(Constants.REALTIME_SYSTEM + ".fire(I)V")) {
				method.setUsed(true);
				method.getInstructionGraph().accept(this);
			}
		}
	}

	@Override
	public void visitMethodCallingBasicBlock(MethodCallingBasicBlock basicBlock) {
		if (basicBlock.hasUnresolvedCallee()) {
			Callee unresolvedCallee = basicBlock.getUnresolvedCallee();
			MethodInformation jopMethod = this.classGraph.getClassFromCanonicalName(
					unresolvedCallee.getCalleeClassName()).getMethod(
					unresolvedCallee.getCalleeMethodname(),
					unresolvedCallee.getCalleeMethodSignature());
			basicBlock.setPossibleCallees(jopMethod);
		}

		// devirtualize call if not already resolved
		if (!basicBlock.isPossibleCalleesSet() && !basicBlock.hasUnresolvedCallee()) {
			basicBlock.setPossibleCallees(this.devirtualizationAnalysis
					.devirtualizeMethodCall(basicBlock.getCallSite()));
		}
		for (MethodInformation method : basicBlock.getPossibleCallees()) {
			// Checking both lists keeps each method from being queued or analysed twice, which
			// also ends the walk on recursive calls.
			if (!this.doneMethods.contains(method) && !this.methodQueue.contains(method)) {
				assert method != null : "Found method is null!";
				this.methodQueue.add(method);
			}
		}
	}
}
