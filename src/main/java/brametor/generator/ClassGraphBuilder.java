/*
 * Builds a class hierarchy graph for a program by starting at a main class and following the
 * classes its code refers to. buildClassGraph first makes sure a java.lang.Object node exists,
 * then builds the main class. Building a class first builds its superclass chain, then adds a node
 * with an edge from its parent, then walks the bytecode of each concrete method with this object
 * as the BCEL visitor. Of the visitor methods only visitLoadClass has a body: it builds each class
 * an instruction names, so building recurses through the reachable program. Nodes become
 * SporadicThread or PeriodicThread when their superclass node is of that kind or their name
 * matches the matching constant, and the nested walks share currentMethod and methodStack, which
 * must be restored after each nested visit.
 */
package brametor.generator;

import java.util.Stack;
import java.util.logging.Logger;

import org.apache.bcel.Repository;
import org.apache.bcel.classfile.ClassFormatException;
import org.apache.bcel.classfile.ConstantPool;
import org.apache.bcel.classfile.JavaClass;
import org.apache.bcel.classfile.Method;
import org.apache.bcel.generic.AALOAD;
import org.apache.bcel.generic.AASTORE;
import org.apache.bcel.generic.ACONST_NULL;
import org.apache.bcel.generic.ALOAD;
import org.apache.bcel.generic.ANEWARRAY;
import org.apache.bcel.generic.ARETURN;
import org.apache.bcel.generic.ARRAYLENGTH;
import org.apache.bcel.generic.ASTORE;
import org.apache.bcel.generic.ATHROW;
import org.apache.bcel.generic.AllocationInstruction;
import org.apache.bcel.generic.ArithmeticInstruction;
import org.apache.bcel.generic.ArrayInstruction;
import org.apache.bcel.generic.BALOAD;
import org.apache.bcel.generic.BASTORE;
import org.apache.bcel.generic.BIPUSH;
import org.apache.bcel.generic.BREAKPOINT;
import org.apache.bcel.generic.BranchInstruction;
import org.apache.bcel.generic.CALOAD;
import org.apache.bcel.generic.CASTORE;
import org.apache.bcel.generic.CHECKCAST;
import org.apache.bcel.generic.CPInstruction;
import org.apache.bcel.generic.ConstantPoolGen;
import org.apache.bcel.generic.ConstantPushInstruction;
import org.apache.bcel.generic.ConversionInstruction;
import org.apache.bcel.generic.D2F;
import org.apache.bcel.generic.D2I;
import org.apache.bcel.generic.D2L;
import org.apache.bcel.generic.DADD;
import org.apache.bcel.generic.DALOAD;
import org.apache.bcel.generic.DASTORE;
import org.apache.bcel.generic.DCMPG;
import org.apache.bcel.generic.DCMPL;
import org.apache.bcel.generic.DCONST;
import org.apache.bcel.generic.DDIV;
import org.apache.bcel.generic.DLOAD;
import org.apache.bcel.generic.DMUL;
import org.apache.bcel.generic.DNEG;
import org.apache.bcel.generic.DREM;
import org.apache.bcel.generic.DRETURN;
import org.apache.bcel.generic.DSTORE;
import org.apache.bcel.generic.DSUB;
import org.apache.bcel.generic.DUP;
import org.apache.bcel.generic.DUP2;
import org.apache.bcel.generic.DUP2_X1;
import org.apache.bcel.generic.DUP2_X2;
import org.apache.bcel.generic.DUP_X1;
import org.apache.bcel.generic.DUP_X2;
import org.apache.bcel.generic.ExceptionThrower;
import org.apache.bcel.generic.F2D;
import org.apache.bcel.generic.F2I;
import org.apache.bcel.generic.F2L;
import org.apache.bcel.generic.FADD;
import org.apache.bcel.generic.FALOAD;
import org.apache.bcel.generic.FASTORE;
import org.apache.bcel.generic.FCMPG;
import org.apache.bcel.generic.FCMPL;
import org.apache.bcel.generic.FCONST;
import org.apache.bcel.generic.FDIV;
import org.apache.bcel.generic.FLOAD;
import org.apache.bcel.generic.FMUL;
import org.apache.bcel.generic.FNEG;
import org.apache.bcel.generic.FREM;
import org.apache.bcel.generic.FRETURN;
import org.apache.bcel.generic.FSTORE;
import org.apache.bcel.generic.FSUB;
import org.apache.bcel.generic.FieldInstruction;
import org.apache.bcel.generic.FieldOrMethod;
import org.apache.bcel.generic.GETFIELD;
import org.apache.bcel.generic.GETSTATIC;
import org.apache.bcel.generic.GOTO;
import org.apache.bcel.generic.GOTO_W;
import org.apache.bcel.generic.GotoInstruction;
import org.apache.bcel.generic.I2B;
import org.apache.bcel.generic.I2C;
import org.apache.bcel.generic.I2D;
import org.apache.bcel.generic.I2F;
import org.apache.bcel.generic.I2L;
import org.apache.bcel.generic.I2S;
import org.apache.bcel.generic.IADD;
import org.apache.bcel.generic.IALOAD;
import org.apache.bcel.generic.IAND;
import org.apache.bcel.generic.IASTORE;
import org.apache.bcel.generic.ICONST;
import org.apache.bcel.generic.IDIV;
import org.apache.bcel.generic.IFEQ;
import org.apache.bcel.generic.IFGE;
import org.apache.bcel.generic.IFGT;
import org.apache.bcel.generic.IFLE;
import org.apache.bcel.generic.IFLT;
import org.apache.bcel.generic.IFNE;
import org.apache.bcel.generic.IFNONNULL;
import org.apache.bcel.generic.IFNULL;
import org.apache.bcel.generic.IF_ACMPEQ;
import org.apache.bcel.generic.IF_ACMPNE;
import org.apache.bcel.generic.IF_ICMPEQ;
import org.apache.bcel.generic.IF_ICMPGE;
import org.apache.bcel.generic.IF_ICMPGT;
import org.apache.bcel.generic.IF_ICMPLE;
import org.apache.bcel.generic.IF_ICMPLT;
import org.apache.bcel.generic.IF_ICMPNE;
import org.apache.bcel.generic.IINC;
import org.apache.bcel.generic.ILOAD;
import org.apache.bcel.generic.IMPDEP1;
import org.apache.bcel.generic.IMPDEP2;
import org.apache.bcel.generic.IMUL;
import org.apache.bcel.generic.INEG;
import org.apache.bcel.generic.INSTANCEOF;
import org.apache.bcel.generic.INVOKEINTERFACE;
import org.apache.bcel.generic.INVOKESPECIAL;
import org.apache.bcel.generic.INVOKESTATIC;
import org.apache.bcel.generic.INVOKEVIRTUAL;
import org.apache.bcel.generic.IOR;
import org.apache.bcel.generic.IREM;
import org.apache.bcel.generic.IRETURN;
import org.apache.bcel.generic.ISHL;
import org.apache.bcel.generic.ISHR;
import org.apache.bcel.generic.ISTORE;
import org.apache.bcel.generic.ISUB;
import org.apache.bcel.generic.IUSHR;
import org.apache.bcel.generic.IXOR;
import org.apache.bcel.generic.IfInstruction;
import org.apache.bcel.generic.InstructionHandle;
import org.apache.bcel.generic.InstructionList;
import org.apache.bcel.generic.InvokeInstruction;
import org.apache.bcel.generic.JSR;
import org.apache.bcel.generic.JSR_W;
import org.apache.bcel.generic.JsrInstruction;
import org.apache.bcel.generic.L2D;
import org.apache.bcel.generic.L2F;
import org.apache.bcel.generic.L2I;
import org.apache.bcel.generic.LADD;
import org.apache.bcel.generic.LALOAD;
import org.apache.bcel.generic.LAND;
import org.apache.bcel.generic.LASTORE;
import org.apache.bcel.generic.LCMP;
import org.apache.bcel.generic.LCONST;
import org.apache.bcel.generic.LDC;
import org.apache.bcel.generic.LDC2_W;
import org.apache.bcel.generic.LDIV;
import org.apache.bcel.generic.LLOAD;
import org.apache.bcel.generic.LMUL;
import org.apache.bcel.generic.LNEG;
import org.apache.bcel.generic.LOOKUPSWITCH;
import org.apache.bcel.generic.LOR;
import org.apache.bcel.generic.LREM;
import org.apache.bcel.generic.LRETURN;
import org.apache.bcel.generic.LSHL;
import org.apache.bcel.generic.LSHR;
import org.apache.bcel.generic.LSTORE;
import org.apache.bcel.generic.LSUB;
import org.apache.bcel.generic.LUSHR;
import org.apache.bcel.generic.LXOR;
import org.apache.bcel.generic.LoadClass;
import org.apache.bcel.generic.LoadInstruction;
import org.apache.bcel.generic.LocalVariableInstruction;
import org.apache.bcel.generic.MONITORENTER;
import org.apache.bcel.generic.MONITOREXIT;
import org.apache.bcel.generic.MULTIANEWARRAY;
import org.apache.bcel.generic.NEW;
import org.apache.bcel.generic.NEWARRAY;
import org.apache.bcel.generic.NOP;
import org.apache.bcel.generic.ObjectType;
import org.apache.bcel.generic.POP;
import org.apache.bcel.generic.POP2;
import org.apache.bcel.generic.PUTFIELD;
import org.apache.bcel.generic.PUTSTATIC;
import org.apache.bcel.generic.PopInstruction;
import org.apache.bcel.generic.PushInstruction;
import org.apache.bcel.generic.RET;
import org.apache.bcel.generic.RETURN;
import org.apache.bcel.generic.ReturnInstruction;
import org.apache.bcel.generic.SALOAD;
import org.apache.bcel.generic.SASTORE;
import org.apache.bcel.generic.SIPUSH;
import org.apache.bcel.generic.SWAP;
import org.apache.bcel.generic.Select;
import org.apache.bcel.generic.StackConsumer;
import org.apache.bcel.generic.StackInstruction;
import org.apache.bcel.generic.StackProducer;
import org.apache.bcel.generic.StoreInstruction;
import org.apache.bcel.generic.TABLESWITCH;
import org.apache.bcel.generic.TypedInstruction;
import org.apache.bcel.generic.UnconditionalBranch;
import org.apache.bcel.generic.VariableLengthInstruction;
import org.apache.bcel.generic.Visitor;

import brametor.ClassLookup;
import brametor.Options;
import brametor.tir.classinfo.AbstractClassNode;
import brametor.tir.classinfo.ClassGraph;
import brametor.tir.classinfo.NormalClass;
import brametor.tir.classinfo.PeriodicThread;
import brametor.tir.classinfo.SporadicThread;

/**
 * Implements the full BCEL Visitor interface so instruction handles can dispatch to it; all state
 * for a build lives in the fields below.
 */
public class ClassGraphBuilder implements Visitor {

	/**
	 * Graph being filled; buildClassGraph sets it before the private build steps and addClass read
	 * it.
	 */
	private ClassGraph currentClassGraph;

	/**
	 * Used only to report a superclass that cannot be loaded.
	 */
	private Logger logger = Logger.getLogger("generator");

	/**
	 * The java.lang.Object class.
	 */
	private AbstractClassNode objectNode;

	/**
	 * The method we are currently visiting.
	 */
	private Method currentMethod;

	/**
	 * Saves the outer method while visit is re-entered from visitLoadClass for another class;
	 * visit pushes on entry and pops on exit so the outer method's walk resumes with its own
	 * method.
	 */
	private Stack<Method> methodStack;

	/**
	 * Only the method stack is created here; the graph arrives with buildClassGraph and objectNode
	 * is found or built there.
	 */
	public ClassGraphBuilder() {
		methodStack = new Stack<Method>();
	}

	/**
	 * Building a a whole classGraph based on the given mainClass.
	 * 
	 * @param mainClass
	 * @param cg
	 */
	public void buildClassGraph(String mainClass, ClassGraph cg) {
		// Stored first because both buildClass overloads and addClass reach the graph through this
		// field.
		this.currentClassGraph = cg;

		/*
		 * 0. create or retrieve the java.lang.Object object
		 */
		if (currentClassGraph.getClassFromCanonicalName(Constants.JAVA_LANG_OBJECT) == null) {
			// Object goes straight to the two-argument overload, which skips the java./javax.
			// shortcut, so Object always gets a full node with its methods visited and objectNode
			// assigned; a ClassFormatException ends the process with status 1.
			try {
				JavaClass object = ClassLookup.loadClass(Constants.JAVA_LANG_OBJECT);
				buildClass(Constants.JAVA_LANG_OBJECT, object);
			} catch (ClassFormatException e) {
				e.printStackTrace();
				System.exit(1);
			}
		} else {
			// Object is already in this graph, so only objectNode is pointed at it and Object is
			// not visited again.
			this.objectNode = currentClassGraph.getClassFromCanonicalName(Constants.JAVA_LANG_OBJECT);
		}

		/*
		 * 1. load the main class
		 */
		buildClass(mainClass);
	}

	/**
	 * Builds a single class. Classes of the Java class library are added
	 * directly below java.lang.Object unless they are to be analysed.
	 * 
	 * @param className
	 *            the name of the class to build the class object for
	 */
	private void buildClass(String className) {

		// Each class gets one node: a name already in the graph ends the call, which also stops
		// recursion when classes refer to each other.
		if (currentClassGraph.getClassFromCanonicalName(className) != null)
			return;

		JavaClass jc;
		jc = ClassLookup.loadClass(className);

		// contains matches anywhere in the package name, so "java.util" and "javax.swing" match,
		// and so would a package such as "org.java.x"; "javax." needs its own test because
		// "javax.swing" does not contain "java.".
		if ((jc.getPackageName().contains("java.") || jc.getPackageName().contains("javax."))
				&& !Options.ANALYSE_JAVA_CLASS_LIB) {
			// Library classes become a bare node hung under objectNode: no JavaClass is attached,
			// their real superclass is not followed and their methods are not visited, so the
			// classes they use are not added through them.
			AbstractClassNode targetNode = new NormalClass(className, this.currentClassGraph);
			this.addClass(targetNode, this.objectNode);
			return;
		}

		// Everything else, including library classes when Options.ANALYSE_JAVA_CLASS_LIB is set,
		// is built in full.
		buildClass(className, jc);
	}

	/**
	 * Adds a new class node to the class graph. An edge in the graph will be
	 * created also between the added class node and the super class node, i.e.
	 * the super class node will act as the parent of the target node.
	 * 
	 * @param targetNode
	 *            the class node to add
	 * @param superClass
	 *            the parent class node of the target class node.
	 */
	private void addClass(AbstractClassNode targetNode, AbstractClassNode superClass) {
		// Add target class node if it hasn't been stored in currentClassGraph

		if (!currentClassGraph.contains(targetNode))
			currentClassGraph.addNode(targetNode);
		// Add the edge between the class node and its parent node.
		currentClassGraph.addEdge(superClass, targetNode);
	}

	/**
	 * does the real work
	 * 
	 * @param className
	 * @param javaClass
	 */
	private void buildClass(String className, JavaClass javaClass) {

		// Repeated here because this overload is also entered directly from buildClassGraph and
		// from the superclass recursion, which skip the one-argument check.
		if (currentClassGraph.getClassFromCanonicalName(className) != null)
			return;

		AbstractClassNode targetNode = null;
		AbstractClassNode superNode = null;

		/*
		 * 0.1 first step: get the super class node of the current class, to
		 * which the given className refers.
		 * 
		 * If the superclass is java.lang.Object, the object node is used as
		 * the parent.
		 */

		String superClassName = javaClass.getSuperclassName();

		// Direct subclasses of Object always get a NormalClass node, even when their name equals
		// one of the thread constants tested further down.
		if (superClassName.equals(Constants.JAVA_LANG_OBJECT)) {
			targetNode = new NormalClass(className, currentClassGraph);
			targetNode.setJavaClass(javaClass);
			// BCEL reports java.lang.Object as the superclass name of Object itself, so Object
			// also takes this branch; on a fresh builder objectNode is still null then, because it
			// is assigned only after addClass.
			superNode = objectNode;
		} else {
			/*
			 * 0.2 Entweder schon der Fall oder wir müssen diese Klasse
			 * initialisieren
			 */
			JavaClass superClass = null;
			// The superclass is resolved through BCEL's Repository rather than ClassLookup; any
			// exception here ends the run.
			try {
				superClass = Repository.lookupClass(superClassName);
			} catch (Exception e) {
				e.printStackTrace();
				// The diagnostics print the superclass name, the class name, the method whose walk
				// led here (null during the top-level build) and each class path entry split on
				// ':'.
				logger.severe("Error loading superclass of \"" + className
						+ "\"! Assuming java.lang.Object");

				System.out.println(superClassName);
				System.out.println(className);
				System.out.println(currentMethod);
				System.out.println("classpath:");
				for (String entry : Repository.getRepository().getClassPath().toString().split(":"))
					System.out.println("  " + entry);

				targetNode = new NormalClass(className, currentClassGraph);
				targetNode.setJavaClass(javaClass);
				superNode = objectNode;

				Thread.dumpStack();
				System.exit(1);
			}

			// 0.3 rekursiv die superclass laden:
			String currentSuperClassName = superClass.getClassName();
			// The superclass is built depth-first before this class, so its whole chain is in the
			// graph and the lookup below finds its node. This uses the two-argument overload, so a
			// java./javax. superclass is built and visited in full whatever
			// Options.ANALYSE_JAVA_CLASS_LIB says.
			buildClass(currentSuperClassName, superClass);

			// ...und dessen Knoten holen
			superNode = currentClassGraph.getClassFromCanonicalName(currentSuperClassName);

			// ...in passender Klasse ein neues anderes Node erzeugen
			if (superNode instanceof SporadicThread
					|| className.equals(Constants.SPORADIC_THREAD)) {
				// Thread kind passes down the chain: the class named by Constants.SPORADIC_THREAD
				// gets a SporadicThread node by name, and any class whose superclass node is one
				// inherits it. Example: C extends B extends that class gives three SporadicThread
				// nodes. The sporadic test runs first, so it wins if both tests could hold.
				targetNode = new SporadicThread(className, currentClassGraph);
			} else if (superNode instanceof PeriodicThread
					|| className.equals(Constants.PERIODIC_THREAD)) {
				targetNode = new PeriodicThread(className, currentClassGraph);
			} else {
				targetNode = new NormalClass(className, currentClassGraph);
			}

			// Every node built by this overload carries its JavaClass; only the library shortcut
			// in the one-argument overload leaves it unset.
			targetNode.setJavaClass(javaClass);

		}
		// The node enters the graph before its methods are visited, so a class that refers to
		// itself, or one that refers back to it during the walk, finds it already present and the
		// recursion stops.
		addClass(targetNode, superNode);
		// java.lang.Object is built first; it is the parent of every class built after it.
		if (className.equals(Constants.JAVA_LANG_OBJECT))
			objectNode = targetNode;

		/*
		 * Visit all methods of the class
		 */
		visit(javaClass);
	}

	int visitcount = 0;

	int count = 0;

	/**
	 * Visits the instructions of every concrete method of the given class.
	 * 
	 * @param jc
	 */
	private void visit(JavaClass jc) {
		// visit is re-entered when visitLoadClass builds another class in the middle of a method
		// walk. The walked method is saved here and restored at the end so the outer walk
		// continues with its own method; at the top level currentMethod is null and nothing is
		// pushed.
		if (currentMethod != null) {
			this.methodStack.push(currentMethod);
		}

		Method[] methods = jc.getMethods();

		// currentMethod is set before the abstract/native test, so it names the method being
		// walked whenever visitLoadClass runs.
		for (Method current : methods) {
			currentMethod = current;

			// Abstract and native methods have no Code attribute, so there would be no bytes to
			// decode.
			if (currentMethod.isAbstract() || currentMethod.isNative())
				continue;

			// The raw code bytes are decoded into instruction handles; the do-while below assumes
			// at least one instruction, which any method with a Code attribute has under the class
			// file format.
			InstructionList l = new InstructionList(currentMethod.getCode().getCode());
			l.setPositions(true); // Sets start positions of intrs.
			InstructionHandle handle = l.getStart();
			do {
				// BCEL's accept calls each visit method matching the instruction's types, so a NEW
				// handle reaches visitLoadClass as well as visitNEW; whole nested builds can run
				// inside this call.
				handle.accept(this);
				handle = handle.getNext();
			} while (handle != null);

		}
		// Restores the saved outer method; at the top level the stack is empty and currentMethod
		// goes back to null, which keeps pushes and pops balanced across nested builds.
		if (!methodStack.isEmpty()) {
			this.currentMethod = methodStack.pop();
		} else {
			this.currentMethod = null;
		}
	}

	/**
	 * Adds the class loaded by the given instruction to the class graph.
	 */
	public void visitLoadClass(LoadClass obj) {

		// The pool comes from the method being walked, which is why visit must keep currentMethod
		// pointed at the right method through nested builds; a new ConstantPoolGen is made for
		// each instruction.
		ConstantPool cp = this.currentMethod.getConstantPool();
		ConstantPoolGen cpg = new ConstantPoolGen(cp);

		// In BCEL the LoadClass instructions include NEW, CHECKCAST, INSTANCEOF, ANEWARRAY,
		// MULTIANEWARRAY and the field and invoke instructions. The result is null when the type
		// does not come down to an object type, such as an array of primitives, and such
		// instructions add nothing.
		ObjectType objectType = obj.getLoadClassType(cpg);
		if(objectType != null) {
			String classname = objectType.getClassName();
			// Goes through the one-argument overload, so a library class gets a bare node unless
			// the library is analysed, and a class already in the graph returns at once.
			this.buildClass(classname);
		}
	}

	/**
	 * From here on the visit methods have empty bodies; only visitLoadClass adds to the graph.
	 */
	public void visitAALOAD(AALOAD obj) {
	}

	public void visitAASTORE(AASTORE obj) {
	}

	public void visitACONST_NULL(ACONST_NULL obj) {
	}

	public void visitALOAD(ALOAD obj) {
	}

	public void visitANEWARRAY(ANEWARRAY obj) {
	}

	public void visitARETURN(ARETURN obj) {
	}

	public void visitARRAYLENGTH(ARRAYLENGTH obj) {
	}

	public void visitASTORE(ASTORE obj) {
	}

	public void visitATHROW(ATHROW obj) {
	}

	public void visitAllocationInstruction(AllocationInstruction obj) {
	}

	public void visitArithmeticInstruction(ArithmeticInstruction obj) {
	}

	public void visitArrayInstruction(ArrayInstruction obj) {
	}

	public void visitBALOAD(BALOAD obj) {
	}

	public void visitBASTORE(BASTORE obj) {
	}

	public void visitBIPUSH(BIPUSH obj) {
	}

	public void visitBREAKPOINT(BREAKPOINT obj) {
	}

	public void visitBranchInstruction(BranchInstruction obj) {
	}

	public void visitCALOAD(CALOAD obj) {
	}

	public void visitCASTORE(CASTORE obj) {
	}

	/**
	 * Empty: the cast target reaches the graph through visitLoadClass, which BCEL calls for the
	 * same instruction.
	 */
	public void visitCHECKCAST(CHECKCAST obj) {
	}

	public void visitCPInstruction(CPInstruction obj) {
	}

	public void visitConstantPushInstruction(ConstantPushInstruction obj) {
	}

	public void visitConversionInstruction(ConversionInstruction obj) {
	}

	public void visitD2F(D2F obj) {
	}

	public void visitD2I(D2I obj) {
	}

	public void visitD2L(D2L obj) {
	}

	public void visitDADD(DADD obj) {
	}

	public void visitDALOAD(DALOAD obj) {
	}

	public void visitDASTORE(DASTORE obj) {
	}

	public void visitDCMPG(DCMPG obj) {
	}

	public void visitDCMPL(DCMPL obj) {
	}

	public void visitDCONST(DCONST obj) {
	}

	public void visitDDIV(DDIV obj) {
	}

	public void visitDLOAD(DLOAD obj) {
	}

	public void visitDMUL(DMUL obj) {
	}

	public void visitDNEG(DNEG obj) {
	}

	public void visitDREM(DREM obj) {
	}

	public void visitDRETURN(DRETURN obj) {
	}

	public void visitDSTORE(DSTORE obj) {
	}

	public void visitDSUB(DSUB obj) {
	}

	public void visitDUP(DUP obj) {
	}

	public void visitDUP2(DUP2 obj) {
	}

	public void visitDUP2_X1(DUP2_X1 obj) {
	}

	public void visitDUP2_X2(DUP2_X2 obj) {
	}

	public void visitDUP_X1(DUP_X1 obj) {
	}

	public void visitDUP_X2(DUP_X2 obj) {
	}

	public void visitExceptionThrower(ExceptionThrower obj) {
	}

	public void visitF2D(F2D obj) {
	}

	public void visitF2I(F2I obj) {
	}

	public void visitF2L(F2L obj) {
	}

	public void visitFADD(FADD obj) {
	}

	public void visitFALOAD(FALOAD obj) {
	}

	public void visitFASTORE(FASTORE obj) {
	}

	public void visitFCMPG(FCMPG obj) {
	}

	public void visitFCMPL(FCMPL obj) {
	}

	public void visitFCONST(FCONST obj) {
	}

	public void visitFDIV(FDIV obj) {
	}

	public void visitFLOAD(FLOAD obj) {
	}

	public void visitFMUL(FMUL obj) {
	}

	public void visitFNEG(FNEG obj) {
	}

	public void visitFREM(FREM obj) {
	}

	public void visitFRETURN(FRETURN obj) {
	}

	public void visitFSTORE(FSTORE obj) {
	}

	public void visitFSUB(FSUB obj) {
	}

	/**
	 * Empty: the class that owns an accessed field is added by visitLoadClass, since field
	 * instructions are LoadClass instructions in BCEL.
	 */
	public void visitFieldInstruction(FieldInstruction obj) {
	}

	public void visitFieldOrMethod(FieldOrMethod obj) {
	}

	public void visitGETFIELD(GETFIELD obj) {
	}

	public void visitGETSTATIC(GETSTATIC obj) {
	}

	public void visitGOTO(GOTO obj) {
	}

	public void visitGOTO_W(GOTO_W obj) {
	}

	public void visitGotoInstruction(GotoInstruction obj) {
	}

	public void visitI2B(I2B obj) {
	}

	public void visitI2C(I2C obj) {
	}

	public void visitI2D(I2D obj) {
	}

	public void visitI2F(I2F obj) {
	}

	public void visitI2L(I2L obj) {
	}

	public void visitI2S(I2S obj) {
	}

	public void visitIADD(IADD obj) {
	}

	public void visitIALOAD(IALOAD obj) {
	}

	public void visitIAND(IAND obj) {
	}

	public void visitIASTORE(IASTORE obj) {
	}

	public void visitICONST(ICONST obj) {
	}

	public void visitIDIV(IDIV obj) {
	}

	public void visitIFEQ(IFEQ obj) {
	}

	public void visitIFGE(IFGE obj) {
	}

	public void visitIFGT(IFGT obj) {
	}

	public void visitIFLE(IFLE obj) {
	}

	public void visitIFLT(IFLT obj) {
	}

	public void visitIFNE(IFNE obj) {
	}

	public void visitIFNONNULL(IFNONNULL obj) {
	}

	public void visitIFNULL(IFNULL obj) {
	}

	public void visitIF_ACMPEQ(IF_ACMPEQ obj) {
	}

	public void visitIF_ACMPNE(IF_ACMPNE obj) {
	}

	public void visitIF_ICMPEQ(IF_ICMPEQ obj) {
	}

	public void visitIF_ICMPGE(IF_ICMPGE obj) {
	}

	public void visitIF_ICMPGT(IF_ICMPGT obj) {
	}

	public void visitIF_ICMPLE(IF_ICMPLE obj) {
	}

	public void visitIF_ICMPLT(IF_ICMPLT obj) {
	}

	public void visitIF_ICMPNE(IF_ICMPNE obj) {
	}

	public void visitIINC(IINC obj) {
	}

	public void visitILOAD(ILOAD obj) {
	}

	public void visitIMPDEP1(IMPDEP1 obj) {
	}

	public void visitIMPDEP2(IMPDEP2 obj) {
	}

	public void visitIMUL(IMUL obj) {
	}

	public void visitINEG(INEG obj) {
	}

	/**
	 * Empty: the tested type is added by visitLoadClass for the same instruction.
	 */
	public void visitINSTANCEOF(INSTANCEOF obj) {
	}

	public void visitINVOKEINTERFACE(INVOKEINTERFACE obj) {
	}

	public void visitINVOKESPECIAL(INVOKESPECIAL obj) {
	}

	public void visitINVOKESTATIC(INVOKESTATIC obj) {
	}

	public void visitINVOKEVIRTUAL(INVOKEVIRTUAL obj) {
	}

	public void visitIOR(IOR obj) {
	}

	public void visitIREM(IREM obj) {
	}

	public void visitIRETURN(IRETURN obj) {
	}

	public void visitISHL(ISHL obj) {
	}

	public void visitISHR(ISHR obj) {
	}

	public void visitISTORE(ISTORE obj) {
	}

	public void visitISUB(ISUB obj) {
	}

	public void visitIUSHR(IUSHR obj) {
	}

	public void visitIXOR(IXOR obj) {
	}

	public void visitIfInstruction(IfInstruction obj) {
	}

	/**
	 * Empty: the class that owns an invoked method reaches the graph through visitLoadClass, since
	 * invoke instructions are LoadClass instructions in BCEL.
	 */
	public void visitInvokeInstruction(InvokeInstruction obj) {
	}

	public void visitJSR(JSR obj) {
	}

	public void visitJSR_W(JSR_W obj) {
	}

	public void visitJsrInstruction(JsrInstruction obj) {
	}

	public void visitL2D(L2D obj) {
	}

	public void visitL2F(L2F obj) {
	}

	public void visitL2I(L2I obj) {
	}

	public void visitLADD(LADD obj) {
	}

	public void visitLALOAD(LALOAD obj) {
	}

	public void visitLAND(LAND obj) {
	}

	public void visitLASTORE(LASTORE obj) {
	}

	public void visitLCMP(LCMP obj) {
	}

	public void visitLCONST(LCONST obj) {
	}

	public void visitLDC(LDC obj) {
	}

	public void visitLDC2_W(LDC2_W obj) {
	}

	public void visitLDIV(LDIV obj) {
	}

	public void visitLLOAD(LLOAD obj) {
	}

	public void visitLMUL(LMUL obj) {
	}

	public void visitLNEG(LNEG obj) {
	}

	public void visitLOOKUPSWITCH(LOOKUPSWITCH obj) {
	}

	public void visitLOR(LOR obj) {
	}

	public void visitLREM(LREM obj) {
	}

	public void visitLRETURN(LRETURN obj) {
	}

	public void visitLSHL(LSHL obj) {
	}

	public void visitLSHR(LSHR obj) {
	}

	public void visitLSTORE(LSTORE obj) {
	}

	public void visitLSUB(LSUB obj) {
	}

	public void visitLUSHR(LUSHR obj) {
	}

	public void visitLXOR(LXOR obj) {
	}

	public void visitLoadInstruction(LoadInstruction obj) {
	}

	public void visitLocalVariableInstruction(LocalVariableInstruction obj) {
	}

	public void visitMONITORENTER(MONITORENTER obj) {
	}

	public void visitMONITOREXIT(MONITOREXIT obj) {
	}

	public void visitMULTIANEWARRAY(MULTIANEWARRAY obj) {
	}

	/**
	 * Empty: the class created by NEW is added by visitLoadClass for the same instruction.
	 */
	public void visitNEW(NEW obj) {
	}

	public void visitNEWARRAY(NEWARRAY obj) {
	}

	public void visitNOP(NOP obj) {
	}

	public void visitPOP(POP obj) {
	}

	public void visitPOP2(POP2 obj) {
	}

	public void visitPUTFIELD(PUTFIELD obj) {
	}

	public void visitPUTSTATIC(PUTSTATIC obj) {
	}

	public void visitPopInstruction(PopInstruction obj) {
	}

	public void visitPushInstruction(PushInstruction obj) {
	}

	public void visitRET(RET obj) {
	}

	public void visitRETURN(RETURN obj) {
	}

	public void visitReturnInstruction(ReturnInstruction obj) {
	}

	public void visitSALOAD(SALOAD obj) {
	}

	public void visitSASTORE(SASTORE obj) {
	}

	public void visitSIPUSH(SIPUSH obj) {
	}

	public void visitSWAP(SWAP obj) {
	}

	public void visitSelect(Select obj) {
	}

	public void visitStackConsumer(StackConsumer obj) {
	}

	public void visitStackInstruction(StackInstruction obj) {
	}

	public void visitStackProducer(StackProducer obj) {
	}

	public void visitStoreInstruction(StoreInstruction obj) {
	}

	public void visitTABLESWITCH(TABLESWITCH obj) {
	}

	public void visitTypedInstruction(TypedInstruction obj) {
	}

	public void visitUnconditionalBranch(UnconditionalBranch obj) {
	}

	/**
	 * Last of the empty callbacks; the Visitor interface needs a method for each instruction type
	 * and type group, even those this builder ignores.
	 */
	public void visitVariableLengthInstruction(VariableLengthInstruction obj) {
	}

}
