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
import org.apache.bcel.generic.InstructionList;
import org.apache.bcel.generic.InvokeInstruction;
import org.apache.bcel.generic.ObjectType;
import org.apache.bcel.generic.Type;
import org.apache.bcel.util.ClassPath;

import soot.AbstractJasminClass;
import soot.Scene;
import soot.SootClass;
import soot.SootMethod;
import soot.SootMethodRef;
import soot.Unit;
import soot.jimple.Stmt;
import soot.jimple.internal.JInvokeStmt;
import soot.jimple.toolkits.callgraph.CallGraph;
import soot.jimple.toolkits.callgraph.Edge;
import soot.jimple.toolkits.callgraph.ExplicitEdgesPred;
import soot.jimple.toolkits.callgraph.Filter;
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
		// The JVM class path lacks the JDK, so Soot's default class path (the runtime image) follows it.
		Scene.v().setSootClassPath(getSootClasspath() + ':' + Scene.v().defaultClassPath());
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
	 * Linear scan of the active body for the index-th (from 0) invoke of className.name with the
	 * descriptor signature. Returns null when there is none.
	 */
	private Unit getSootInvokeUnit(SootMethod sootMethod, String className, String name, String signature, int index) {
		for (Unit unit : sootMethod.getActiveBody().getUnits()) {
			Stmt stmt = (Stmt) unit;
			if (stmt.containsInvokeExpr()) {
				SootMethodRef ref = stmt.getInvokeExpr().getMethodRef();
				if (ref.getDeclaringClass().getName().equals(className) && ref.getName().equals(name)
						&& AbstractJasminClass.jasminDescriptorOf(ref).equals(signature) && index-- == 0) {
					return stmt;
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
		String methodName = callsiteInstruction.getMethodName(conPoolGen);
		String signature = callsiteInstruction.getSignature(conPoolGen);
		String className = ((ObjectType) callsiteInstruction.getReferenceType(conPoolGen)).getClassName();

		// Argument types come from the calling method's own signature, so overloads with the same
		// name pick the right Soot method.
		List<Type> bcelArgumentTypes = Arrays.asList(Type.getArgumentTypes(callSite.getCallSiteMethod().getSignature()));

		List<soot.Type> sootArgumentTypes = new LinkedList<soot.Type>();
		for (Type bcelT : bcelArgumentTypes) {
			sootArgumentTypes.add(BcelToSootHelper.bcelTypeToSootType(bcelT));
		}

		SootMethod sootMeth = Scene.v().getSootClass(callSite.getCallSiteClassName()).getMethod(callSite.getCallSiteMethod().getName(), sootArgumentTypes);

		// Soot 4.x keeps no bytecode offsets, so the call is found as the k-th invoke of the same
		// method in the Soot body, k counted in the method's code before the call's position.
		int index = countEarlierInvokes(callSite, conPoolGen, className, methodName, signature);
		Unit sootUnit = getSootInvokeUnit(sootMeth, className, methodName, signature, index);

		// Only explicit edges: a static call's first edge may be the implicit one to <clinit>.
		Iterator<Edge> outgoingEdgesIter = new Filter(new ExplicitEdgesPred()).wrap(callGraph.edgesOutOf(sootUnit));

		while (outgoingEdgesIter.hasNext()) {
			Edge edge = outgoingEdgesIter.next();
			SootMethod sootTargetMethod = edge.getTgt().method();
			MethodInformation sirTargetMethod = null;
			try {
				// A target missing from the class graph, e.g. a library method, is skipped.
				sirTargetMethod = getSirMethodInfoFromSootMethod(sootTargetMethod);
			} catch (Exception e) {
				continue;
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
	 * Counts the invokes of className.name with the descriptor signature that come before the call
	 * site in its method's code.
	 */
	private int countEarlierInvokes(CallSite callSite, ConstantPoolGen conPoolGen, String className, String name, String signature) {
		int count = 0;
		InstructionHandle handle = new InstructionList(callSite.getCallSiteMethod().getCode().getCode()).getStart();
		for (; handle.getPosition() < callSite.getInvokeInstructionHandle().getPosition(); handle = handle.getNext()) {
			if (handle.getInstruction() instanceof InvokeInstruction) {
				InvokeInstruction invoke = (InvokeInstruction) handle.getInstruction();
				if (invoke.getClassName(conPoolGen).equals(className) && invoke.getMethodName(conPoolGen).equals(name)
						&& invoke.getSignature(conPoolGen).equals(signature)) {
					count++;
				}
			}
		}
		return count;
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
