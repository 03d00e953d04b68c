package brametor.uppaal.translation.analysis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.bcel.generic.ConstantPoolGen;
import org.apache.bcel.generic.InstructionHandle;
import org.apache.bcel.generic.InvokeInstruction;
import org.apache.bcel.generic.ObjectType;
import org.apache.bcel.generic.Type;
import org.apache.bcel.util.ClassPath;

import soot.PatchingChain;
import soot.Scene;
import soot.SootClass;
import soot.SootMethod;
import soot.Unit;
import soot.jimple.internal.JInvokeStmt;
import soot.jimple.toolkits.callgraph.CallGraph;
import soot.jimple.toolkits.callgraph.Edge;
import soot.tagkit.BytecodeOffsetTag;
import soot.tagkit.Tag;

import brametor.tir.classinfo.AbstractClassNode;
import brametor.tir.classinfo.ClassGraph;
import brametor.tir.methods.MethodInformation;
import brametor.uppaal.translation.analysis.bceltosoot.BcelToSootHelper;

/**
 * Base for the Soot-backed analyses. The constructor builds one whole-program call graph from a
 * single entry method. Each query maps a BCEL call site to its Soot statement and returns the
 * targets of that statement's outgoing edges.
 */
public abstract class SootDevirtualizationAnalysis implements IDevirtualizationAnalysis {

	private final CallGraph callGraph;
	private ClassGraph classGraph;

	/**
	 * Rejoins soot_class_path with ':', so ["a.jar", "b"] gives "a.jar:b". split always yields at
	 * least one entry, so cutting the trailing ':' never gets a negative end index.
	 */
	private String getSootClasspath() {
		StringBuilder sb = new StringBuilder();
		for (String path : soot_class_path) {
			sb.append(path).append(':');
		}
		return sb.toString().substring(0,sb.length()-1);
	}
	
	/**
	 * Read once per JVM from BCEL's class path and split on the same ':' used when rejoining.
	 */
	private static final String[] soot_class_path = ClassPath.getClassPath().split(":");
	protected abstract void setSootOptions();

	protected abstract void initDevirtualizationAnalysis();

	public SootDevirtualizationAnalysis(String mainClass, String mainMethod, ClassGraph classGraph) {

		// Options come first. Subclasses fill their Spark map here, and Soot options must be set
		// before any class is loaded.
		setSootOptions();
		Scene.v().setSootClassPath(getSootClasspath());
		SootClass mainSootClass = Scene.v().loadClassAndSupport(mainClass);
		// The method is chosen by name alone, so mainMethod carries no signature.
		SootMethod method = mainSootClass.getMethodByName(mainMethod);

		List<SootMethod> entryPoints = new ArrayList<SootMethod>();
		entryPoints.add(method);
		Scene.v().setEntryPoints(entryPoints);

		// Loads the classes the entry point depends on. This must precede the transformer, which
		// builds the graph over them.
		Scene.v().loadNecessaryClasses();

		initDevirtualizationAnalysis();
		// The graph is captured once. Later queries never rebuild it.
		callGraph = Scene.v().getCallGraph();
		this.classGraph = classGraph;
	}

	/**
	 * Linear scan of the active body. Returns null when no unit carries the offset, for example if
	 * keep_offset was not set.
	 */
	private Unit getSootUnitAtByteCodeOffset(SootMethod sootMethod, int bytecodeOffset) {
		PatchingChain<Unit> chain = sootMethod.getActiveBody().getUnits();

		Iterator<Unit> chainIter = chain.iterator();
		while (chainIter.hasNext()) {
			Unit stmt = chainIter.next();
			for (Tag tag : stmt.getTags()) {
				if (tag.getName().equals("BytecodeOffsetTag")) {
					int offset = ((BytecodeOffsetTag) tag).getBytecodeOffset();
					if (offset == bytecodeOffset) {
						return stmt;
					}
				}
			}
		}

		return null;
	}

	@Override
	public Set<MethodInformation> devirtualizeMethodCall(CallSite callSite) {

		Set<MethodInformation> candidateCallReceivers = new HashSet<MethodInformation>();

		InvokeInstruction callsiteInstruction = (InvokeInstruction) callSite.getInvokeInstructionHandle().getInstruction();
		ConstantPoolGen conPoolGen = new ConstantPoolGen(callSite.getCallSiteMethod().getConstantPool());
		callsiteInstruction.getMethodName(conPoolGen);

		callsiteInstruction.getSignature(conPoolGen);

		((ObjectType) callsiteInstruction.getReferenceType(conPoolGen)).getClassName();

		// Argument types come from the calling method's own signature, so overloads with the same
		// name pick the right Soot method.
		List<Type> bcelArgumentTypes = Arrays.asList(Type.getArgumentTypes(callSite.getCallSiteMethod().getSignature()));

		List<soot.Type> sootArgumentTypes = new LinkedList<soot.Type>();
		for (Type bcelT : bcelArgumentTypes) {
			sootArgumentTypes.add(BcelToSootHelper.bcelTypeToSootType(bcelT));
		}

		SootMethod sootMeth = Scene.v().getSootClass(callSite.getCallSiteClassName()).getMethod(callSite.getCallSiteMethod().getName(), sootArgumentTypes);

		// This is the invoke's bytecode position, matched against Soot's BytecodeOffsetTag values.
		int positionOfCallSiteInvoke = returnPositionOfInvokeStmt(callSite.getInvokeInstructionHandle());
		Unit sootUnit = getSootUnitAtByteCodeOffset(sootMeth, positionOfCallSiteInvoke);

		Iterator<Edge> outgoingEdgesIter = callGraph.edgesOutOf(sootUnit);

		while (outgoingEdgesIter.hasNext()) {
			Edge edge = outgoingEdgesIter.next();
			SootMethod sootTargetMethod = edge.getTgt().method();
			MethodInformation sirTargetMethod = null;
			try {
				// A target missing from the class graph ends the whole process with exit status 1.
				sirTargetMethod = getSirMethodInfoFromSootMethod(sootTargetMethod);
			} catch (Exception e) {
				e.printStackTrace();
				System.exit(1);
			}

			assert (sirTargetMethod != null) : "could not translate from soot to sir";
			candidateCallReceivers.add(sirTargetMethod);

			// stop retrieving other outgoing edges if we made sure that it is a static invocation
			if (callSite.isStaticInvoke())
				break;
		}

		return candidateCallReceivers;
	}

	/**
	 * Looks up the declaring class in the class graph, then the method by its name plus
	 * descriptor.
	 */
	private MethodInformation getSirMethodInfoFromSootMethod(SootMethod method) throws Exception {
		AbstractClassNode classNode = classGraph.getClassFromCanonicalName(method.getDeclaringClass().getName());
		String fullyQualifiedMethodSignature = method.getBytecodeSignature();
		String byteCodeMethodSignature = extractByteCodeSignature(fullyQualifiedMethodSignature);
		MethodInformation sirMethod = classNode.getMethod(byteCodeMethodSignature);
		if (sirMethod == null) {
			throw new Exception("Could not translate soot method [" + fullyQualifiedMethodSignature + "] to sir method");
		}
		return sirMethod;
	}

	/**
	 * @param sootBytecodeSignature
	 * @return the part after the first ':' with the last character cut off, trimmed
	 */
	private String extractByteCodeSignature(String sootBytecodeSignature) {
		// For "<pkg.A: foo(I)V>" the text after ':' is " foo(I)V>". Dropping the last character
		// and trimming gives "foo(I)V".
		return sootBytecodeSignature.substring(sootBytecodeSignature.indexOf(':') + 1, sootBytecodeSignature.length() - 1).trim();
	}

	/**
	 * Gives -1 for a handle that is not an invoke. No unit carries that offset, so the lookup then
	 * returns null.
	 */
	private int returnPositionOfInvokeStmt(InstructionHandle invokeInstruction) {
		if (invokeInstruction.getInstruction() instanceof InvokeInstruction) {
			return invokeInstruction.getPosition();
		}
		return -1;
	}

	private List<Integer> returnPositionsOfInvokeStmt(Unit sootInstruction) {
		JInvokeStmt invokeStmt = (JInvokeStmt) sootInstruction;
		List<Integer> bytecodeOffsets = new LinkedList<Integer>();
		for (Tag tag : invokeStmt.getTags()) {
			if (tag.getName().equals("BytecodeOffsetTag")) {
				bytecodeOffsets.add(((BytecodeOffsetTag) tag).getBytecodeOffset());
			}
		}
		return bytecodeOffsets;
	}
}
