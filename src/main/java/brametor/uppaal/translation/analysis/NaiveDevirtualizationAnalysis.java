/*
 * Resolves the possible targets of a call site from the class hierarchy alone. It reads the callee
 * name, descriptor and class from the invoke's constant pool. It then walks up superclasses until
 * one declares the method and, for calls that are neither static nor special, adds every matching
 * method declared in any subclass below that class. Receiver types are never consulted.
 */
package brametor.uppaal.translation.analysis;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import org.apache.bcel.generic.ArrayType;
import org.apache.bcel.generic.ConstantPoolGen;
import org.apache.bcel.generic.InvokeInstruction;
import org.apache.bcel.generic.ObjectType;

import brametor.tir.classinfo.AbstractClassNode;
import brametor.tir.classinfo.ClassGraph;
import brametor.tir.methods.MethodInformation;

/**
 * A naive devirtualization analysis
 */
public class NaiveDevirtualizationAnalysis implements IDevirtualizationAnalysis {
	protected ClassGraph classGraph;
	private Logger logger = Logger.getLogger("generator");

	/**
	 * @param classGraph
	 *            - the class hierarchy used to look up method implementations
	 */
	public NaiveDevirtualizationAnalysis(ClassGraph classGraph) {
		this.classGraph = classGraph;
	}

	/**
	 * @return set of potential methods where the invoke instruction could go to.
	 */
	@Override
	public Set<MethodInformation> devirtualizeMethodCall(CallSite callSite) {

		Set<MethodInformation> result = new HashSet<MethodInformation>();
		InvokeInstruction callsiteInstruction = (InvokeInstruction) callSite.getInvokeInstructionHandle().getInstruction();
		// The invoke's constant-pool index refers to the calling method's pool, so the lookup uses
		// that pool.
		ConstantPoolGen conPoolGen = new ConstantPoolGen(callSite.getCallSiteMethod().getConstantPool());
		String calleeMethodName = "";
		// A failure reading the name ends the whole process rather than returning an empty set.
		try {
			calleeMethodName = callsiteInstruction.getMethodName(conPoolGen);
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
		String calleeMethodSignature = callsiteInstruction.getSignature(conPoolGen);

		// do not handle array types.
		if (callsiteInstruction.getReferenceType(conPoolGen) instanceof ArrayType) {
			return result;
		}

		assert (callsiteInstruction.getReferenceType(conPoolGen) instanceof ObjectType) : "referencetype is not of objecttype";
		String calleeClassName = ((ObjectType) callsiteInstruction.getReferenceType(conPoolGen)).getClassName();
		AbstractClassNode current = classGraph.getClassFromCanonicalName(calleeClassName);
		MethodInformation methodInformation = current.getMethod(calleeMethodName, calleeMethodSignature);
		// Climbs the single-parent chain; e.g. B extends A and m is declared only in A:
		// B.getMethod misses, getPreds(B) gives A, A.getMethod hits, and the loop ends with
		// current = A.
		while (methodInformation == null) {
			List<AbstractClassNode> list = classGraph.getPreds(current);
			if (list.size() == 0) {
				logger.info("No parent implementation for method: " + calleeClassName + "." + calleeMethodName + calleeMethodSignature);
				break;
			}

			assert (list.size() == 1) : "Class contains more than one predecessor! (multiple inheritance?)";

			current = list.get(0);
			methodInformation = current.getMethod(calleeMethodName, calleeMethodSignature);
		}

		if (methodInformation != null) {
			result.add(methodInformation);
		}

		// Static and invokespecial calls bind to one target, so subclasses are searched only for
		// other invokes, starting where the upward walk stopped.
		if (!callSite.isStaticInvoke() && !callsiteInstruction.getName().toLowerCase().contains("special")) {
			findOverriddenMethods(this.classGraph, current, calleeMethodName, calleeMethodSignature, result);
		}

		if (result.size() == 0) {
			logger.info("Could not find implementation for method: " + calleeClassName + "." + calleeMethodName + calleeMethodSignature);
		}
		
		for (MethodInformation i : result) {
			if (i.getName().contains("minimal")) {
				System.out.println("why?");
			}
		}

		return result;
	}

	/**
	 * Depth-first over getSuccs; the recursion continues past classes that do not declare the
	 * method, so an override below a non-overriding child is still found, and the set absorbs
	 * duplicates.
	 */
	private void findOverriddenMethods(ClassGraph classGraph, AbstractClassNode classNode, String calleeMethodName, String calleeMethodSignature,
			Set<MethodInformation> result) {
		List<AbstractClassNode> succs = classGraph.getSuccs(classNode);
		for (AbstractClassNode currentClass : succs) {
			MethodInformation currentMethodImplementation = currentClass.getMethod(calleeMethodName, calleeMethodSignature);
			if (currentMethodImplementation != null) {
				result.add(currentMethodImplementation);
			}

			// recursively add other overriding methods
			findOverriddenMethods(classGraph, currentClass, calleeMethodName, calleeMethodSignature, result);
		}
	}
}
