/*
 * Builds the intermediate representation from compiled classes. buildIR loads class graphs into
 * the graph owned by IntermediateData, first the JOP JVM class when enabled and then the main
 * class. It then records the main class and visits every class node. For each method that is
 * neither abstract nor native, it creates method information and, unless methods are lazy, runs
 * the location builder, then the transition builder, then an optional loop bound analysis. Both
 * builders receive this translator, which holds the current class and the per-method node map.
 */
package brametor.generator;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.logging.Logger;

import org.apache.bcel.classfile.JavaClass;
import org.apache.bcel.classfile.Method;

import brametor.Options;
import brametor.tir.IntermediateData;
import brametor.tir.basicblocks.AbstractBasicBlock;
import brametor.tir.classinfo.AbstractClassNode;
import brametor.tir.classinfo.ClassGraph;
import brametor.tir.methods.LazyMethodInformation;
import brametor.tir.methods.MethodInformation;

/**
 * SCJ-Application Translator.
 * 
 * 
 */
public class JavaTranslator {

	protected Logger logger = Logger.getLogger("generator");

	protected String mainClass;

	protected IntermediateData intermediateData;

	protected HashSet<String> knownClasses = new HashSet<String>();

	/**
	 * Set by buildClass before buildMethods runs; buildMethods adds each method's information to
	 * it.
	 */
	protected AbstractClassNode currentClassTarget;

	protected LocationBuilder locationBuilder;

	protected TransitionBuilder transitionBuilder;

	/**
	 * Replaced by a fresh empty map before each method is visited.
	 */
	protected Map<Integer, AbstractBasicBlock> instructionNodeMap;

	protected ClassGraph classGraph;

	protected ClassGraphBuilder classGraphBuilder;

	public HashSet<String> getKnownClasses() {
		return this.knownClasses;
	}

	public IntermediateData getIntermediateData() {
		return this.intermediateData;
	}

	public ClassGraph getClassGraph() {
		return this.classGraph;
	}

	public String getMainClass() {
		return this.mainClass;
	}

	public JavaTranslator(String classname) {
		this.intermediateData = new IntermediateData();
		// This class graph is the one held by intermediateData, so classes added during buildIR
		// end up in the returned data.
		this.classGraph = this.intermediateData.getClassGraph();
		this.mainClass = classname;
		this.locationBuilder = new LocationBuilder(this);
		this.transitionBuilder = new TransitionBuilder(this);
		this.classGraphBuilder = new ClassGraphBuilder();

	}

	public IntermediateData buildIR() {

		System.out.println("build jop classes");
		// first build important JOP specific classes
		if (Options.USE_JOP_OPCODE_METHODS) {
			this.classGraphBuilder.buildClassGraph(Constants.JOP_JVM_CLASS,
					this.classGraph);
		}
		// build graph containing all relevant classes
		this.classGraphBuilder.buildClassGraph(this.mainClass, this.classGraph);
		System.out.println("Building class graph done");
		this.intermediateData.setMainClass(this.classGraph
				.getClassFromCanonicalName(this.mainClass));
		// Visits every node, including the JOP classes when they were added first.
		for (AbstractClassNode classNode : this.classGraph.getNodes()) {
			buildClass(classNode);
		}
		return this.intermediateData;
	}

	protected void buildClass(AbstractClassNode classNode) {
		this.currentClassTarget = classNode;
		JavaClass jc = classNode.getJavaClass();
		// Nodes without a loaded JavaClass produce no methods.
		if (jc == null) {
			return;
		}
		// Both builders must know the class before buildMethods calls visitMethod.
		this.locationBuilder.setCurrentClass(jc);
		this.transitionBuilder.setCurrentClass(jc);
		buildMethods(jc);
	}

	protected void buildMethods(JavaClass jc) {
		Method[] methods = jc.getMethods();
		Map<MethodInformation, Method> methodInfoMap = new HashMap<MethodInformation, Method>();

		// iterate over methods in class
		for (Method currentMethod : methods) {
			// Abstract and native methods have no Code attribute, so the eager path below could
			// not read their code length.
			if (currentMethod.isAbstract() || currentMethod.isNative()) {
				continue;
			}
			MethodInformation currentMethodTarget;

			if (Options.LAZY_METHODS) {
				currentMethodTarget = new LazyMethodInformation(jc,
						currentMethod, this.locationBuilder,
						this.transitionBuilder);
			} else {
				currentMethodTarget = new MethodInformation(jc.getClassName(),
						currentMethod.getName(), currentMethod.getSignature(),
						currentMethod.getCode().getCode().length);
			}

			// Only finalizers can be forced to used here; every other method starts as unused.
			currentMethodTarget.setUsed(forceGenerate(currentMethodTarget));
			currentMethodTarget.setSynchronized(currentMethod
					.isSynchronized());
			this.currentClassTarget.addMethod(currentMethodTarget);
			this.instructionNodeMap = new HashMap<Integer, AbstractBasicBlock>();
			// In lazy mode no builder or analysis runs here; LazyMethodInformation was handed both
			// builders instead.
			if (!Options.LAZY_METHODS) {
				this.locationBuilder
						.visitMethod(currentMethod, currentMethodTarget);
				this.transitionBuilder
						.visitMethod(currentMethod, currentMethodTarget);
				if (Options.PRECISE_LOOP) {
					LoopBoundAnalysis loopboundanalysis = new LoopBoundAnalysis(
							currentMethodTarget.getInstructionGraph(),
							currentMethod, jc);
					loopboundanalysis.conductAnalysis();
				}
			}
		}
	}

	/**
	 * Example: a method named finalize with signature ()V concatenates to finalize()V, so the
	 * result is true when CONSIDER_FINALIZERS is set.
	 */
	private boolean forceGenerate(MethodInformation mi) {
		boolean result = false;
		result |= Options.CONSIDER_FINALIZERS
				&& (mi.getName() + mi.getSignature()).equals("finalize()V");
		return result;
	}
}
