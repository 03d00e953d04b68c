/*
 * Turns each bytecode instruction of a method into a basic block node for that method's
 * instruction graph. visitMethod decodes the method's code into a BCEL instruction list and passes
 * each handle to visit. visit skips exception handler code and otherwise lets BCEL's accept
 * dispatch the instruction to the visitor callbacks below. The callbacks that do work build one
 * block per instruction, add it to the current graph and record it in the translator's
 * offset-to-block map. Source lines loaded by setCurrentClass supply loop bounds for backward
 * branches and task numbers for fire calls, so the class must be set before its methods are
 * walked.
 */
package brametor.generator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.bcel.classfile.CodeException;
import org.apache.bcel.classfile.JavaClass;
import org.apache.bcel.classfile.LineNumberTable;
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
import org.apache.bcel.generic.Instruction;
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
import org.apache.bcel.util.ClassPath;

import brametor.ClassLookup;
import brametor.Options;
import brametor.tir.IntermediateData;
import brametor.tir.basicblocks.AbstractBasicBlock;
import brametor.tir.basicblocks.BasicBlockGraph;
import brametor.tir.basicblocks.LoopBound;
import brametor.tir.basicblocks.basicBlockTypes.IfBasicBlock;
import brametor.tir.basicblocks.basicBlockTypes.LoopBasicBlock;
import brametor.tir.basicblocks.basicBlockTypes.MethodCallingBasicBlock;
import brametor.tir.basicblocks.basicBlockTypes.MonitorEnterBasicBlock;
import brametor.tir.basicblocks.basicBlockTypes.MonitorExitBasicBlock;
import brametor.tir.basicblocks.basicBlockTypes.NewBasicBlock;
import brametor.tir.basicblocks.basicBlockTypes.SimpleBasicBlock;
import brametor.tir.basicblocks.basicBlockTypes.SpecialInvokeBasicBlock;
import brametor.tir.basicblocks.basicBlockTypes.SporadicInvokeBasicBlock;
import brametor.tir.basicblocks.basicBlockTypes.SwitchBasicBlock;
import brametor.tir.methods.MethodInformation;
import brametor.uppaal.translation.analysis.CallSite;
import brametor.uppaal.translation.analysis.Callee;
import brametor.uppaal.translation.analysis.IDevirtualizationAnalysis;

/**
 * LocationBuilder is responsible for creating every basic block found on the
 * JVM and storing them in the InstructionGraph
 */

public class LocationBuilder implements Visitor {
	/**
	 * Source text of the current class keyed by zero-based line index, so source line n sits under
	 * key n-1; it is empty when the source file could not be read.
	 */
	protected Map<Integer, String> currentLineMap = new HashMap<Integer, String>();
	protected Method currentMethod;
	protected JavaClass currentClass;
	/**
	 * Set by setCurrentMethodTarget and overwritten by visitMethod; its canonical name appears in
	 * log messages and its instruction graph receives the blocks.
	 */
	protected MethodInformation currentMethodTarget;
	/**
	 * Graph of the method being walked; every block built in this class is added to it.
	 */
	protected BasicBlockGraph currentInstructionGraph;
	protected HashSet<String> knownClasses;
	protected IntermediateData intermediateData;	
	/**
	 * Blocks keyed by bytecode offset, taken from the translator. Backward branches look up their
	 * loop head here, which must already have been built at a lower offset.
	 */
	protected Map<Integer, AbstractBasicBlock> instructionNodeMap;
	// TODO: Can we avoid this reference here?
	protected JavaTranslator javaTranslator;
	/**
	 * Handle being visited; every callback and the source-line helpers read its offset, so it is
	 * set in visit before accept is called.
	 */
	protected InstructionHandle currentHandle;
	/**
	 * One loop bound per loop head block, rebuilt for each method, so all backward branches to the
	 * same head share a single bound.
	 */
	protected Map<AbstractBasicBlock, LoopBound> loopBoundMap;
	protected Logger logger;
	/**
	 * Exception table entries keyed by handler start offset, rebuilt for each method.
	 */
	protected Map<Integer, CodeException> exceptionMap;
	/**
	 * True while instructions of an exception handler are being skipped; it is cleared at a jump
	 * target, a throw or a return.
	 */
	protected boolean inExceptionHandler;
	protected IDevirtualizationAnalysis devirtualizer;
	
	
	/**
	 * Sets the class which is currently processed and loads its source lines.
	 */
	public void setCurrentClass(JavaClass jc){
		currentClass =jc;
		// Loading the lines here keeps currentLineMap in step with currentClass, so methods
		// visited afterwards read their source lines from this class's file.
		loadLineMap(jc);
	}
	
	public JavaClass getCurrentClass(){
		return currentClass;
	}
	
	public void setCurrentMethodTarget(MethodInformation mi){
		currentMethodTarget = mi;
	}
	
	public MethodInformation getCurrentMethodTarget(){
		return currentMethodTarget;
	}
	
	/**
	 * Maps the current handle's byte offset to a one-based source line through the method's line
	 * number table, or returns 0 when the method has no such table.
	 */
	protected int getCurrentSourceLineNumber(){
		if(currentMethod.getLineNumberTable()== null){
			return 0;
		}
		assert (currentMethod != null) : "currentmethod is null!";
		assert (currentHandle != null) : "No current handle -- null";
		LineNumberTable tab = currentMethod.getLineNumberTable();
		return tab.getSourceLine(currentHandle.getPosition());
	}
	
	protected String getCurrentSourceLine(){
		// Subtracts one to turn the one-based line number into a map key. A line number of 0 (key
		// -1) or an unread source file gives null.
		return currentLineMap.get(getCurrentSourceLineNumber()-1);
	}
	
	protected String getSourceLine(int offset){
		return currentLineMap.get(getCurrentSourceLineNumber()-1 - offset);
	}
	
	
	public LocationBuilder(JavaTranslator jt){	
		// Keeps the translator reference; the instruction node map is fetched from it later, in
		// each visitMethod call.
		javaTranslator = jt;
		this.knownClasses = jt.getKnownClasses();
		this.intermediateData = jt.getIntermediateData();
		logger = Logger.getLogger("generator");	
	}
	
	/**
	 * Resets the per-method state and walks the method's instructions in offset order; the loop
	 * bound and handler maps start empty for each method.
	 */
	public void visitMethod(Method method, MethodInformation methodTarget){
		this.currentMethod = method;
		this.exceptionMap = new HashMap<Integer, CodeException>();
		if(currentMethod.getCode().getExceptionTable()!=null){
			for(CodeException ce : currentMethod.getCode().getExceptionTable()){
				// Keyed by handler PC so visit can tell from a handle's offset alone that a
				// handler starts there; two entries with the same handler PC leave only the last.
				exceptionMap.put(ce.getHandlerPC(), ce);
			}
		}
		
		this.inExceptionHandler = false;
		
		// Read from the translator on every call, so blocks go into whatever map the translator
		// holds at that time.
		this.instructionNodeMap = javaTranslator.instructionNodeMap; 
		this.loopBoundMap = new HashMap<AbstractBasicBlock, LoopBound>();
		
		this.currentMethodTarget = methodTarget;		
		this.currentInstructionGraph = currentMethodTarget.instructionGraph;
		
				
		InstructionList l =  new InstructionList(currentMethod.getCode().getCode());
		// Positions are the byte offsets that the handler map, the line number table and the node
		// map are all keyed by.
		l.setPositions(true);
		InstructionHandle handle = l.getStart();
		// Handles are visited in list order, so blocks at lower offsets exist before any backward
		// branch that looks them up.
		do{
		   visit(handle);
		   handle = handle.getNext();
		}while (handle != null);
	}
	
	
	//Sets the current line map.
	public void loadLineMap(JavaClass jc) {
		String classname = jc.getClassName();
		ClassPath.ClassFile classFile = ClassLookup.getClassFile(classname);
		
		// Generate the Source filename by replacing the current /.../bin/... with .../src/...
		// and the .class ending with .java.
		String sourceFile = classFile.getPath().replace(
				File.separator+"bin"+File.separator,File.separator+"src"+File.separator)
				.replace(".class", ".java");		

		Map<Integer,String> lineMap = new HashMap<Integer,String>();
		try(FileReader fileReader  = new FileReader(sourceFile)){
			BufferedReader r= new BufferedReader(fileReader);
			int i = 0;
			String line;
			while((line = r.readLine())!= null){
				lineMap.put(i++, line);
			}
		}catch (FileNotFoundException e){
			logger.info("Unable to find source code for class "+classname +" - filename: " + sourceFile);
		}catch (IOException e){
			logger.info("Error while reading source code for class "+classname +" - filename: " + sourceFile);
		}
		
		// The map is replaced even after a failure, so lines of a previously loaded class are
		// never read for this one.
		currentLineMap = lineMap; 
		
	}
	
	/**
	 * Decides for each handle whether it lies in exception handler code and, if not, hands it to
	 * the visitor callbacks.
	 */
	public void visit(InstructionHandle iHand) {	
		currentHandle = iHand;
		// A handler start that no branch targets sets the flag and is itself dropped. While the
		// flag is set, handles are dropped until one is a branch target, a throw or a return. That
		// handle clears the flag and is still visited.
		if(exceptionMap.containsKey(currentHandle.getPosition())&&(!currentHandle.hasTargeters())){
			//This is an exception handler!
			inExceptionHandler = true;
			return;
		}else if(inExceptionHandler){
			// Skip handler code until a jump target, throw or return is reached
			if(!(currentHandle.hasTargeters()))
				if(currentHandle.getInstruction() instanceof ATHROW || 
							currentHandle.getInstruction() instanceof ReturnInstruction){
						inExceptionHandler = false;
				}
				else return;
			else
				inExceptionHandler = false;
			
		}
		// BCEL's accept calls the visitor once for each category the instruction belongs to and
		// then for the instruction itself. IADD, for instance, reaches visitTypedInstruction,
		// visitStackProducer, visitStackConsumer, visitArithmeticInstruction and visitIADD, and
		// its block is made by whichever of those is not empty.
		iHand.accept(this);
	}

	////////
	//Below is the visitor methods for each instruction
	////////
	
	protected void createBasicBlock(Instruction obj){					
		// Builds the default block for instructions that need no special modelling, then registers
		// it in the graph and in the node map under the handle's offset.
		AbstractBasicBlock bb= null;
		// With JOP opcode methods enabled, an opcode listed in the constants table is modelled as
		// a call to the method that implements it. The handle's instruction is replaced by an
		// INVOKESTATIC with constant pool index 1, and the callee's class, name and signature come
		// from the tables keyed by the same opcode.
		if (Options.USE_JOP_OPCODE_METHODS && Constants.JAVA_OPCODE_METHOD.containsKey(obj.getOpcode())) {
			currentHandle.setInstruction(new INVOKESTATIC(1)); //Replace bytecode with invokestatic to important method
			CallSite callSite = new CallSite(currentClass.getClassName(), currentMethod, currentHandle);
			Callee callee = new Callee (Constants.JOP_JVM_CLASS, // Class JavaCall & co is defined in 
					Constants.JAVA_OPCODE_METHOD.get(obj.getOpcode()), // Method: JavaCall etc
					Constants.JAVA_OPCODE_SIGNATURE.get(obj.getOpcode())); // signature for the JOP JVM methods
			bb = new MethodCallingBasicBlock(callSite, callee);
		}else bb = new SimpleBasicBlock();        
        // The handle added here is the current one, which after the replacement above holds the
        // INVOKESTATIC instead of the original opcode.
        bb.addBytecode(currentHandle);
		currentInstructionGraph.addNode(bb);
		instructionNodeMap.put(new Integer(currentHandle.getPosition()),bb);	
	}
	
	public void visitATHROW(ATHROW obj) {
		// Only logs; no block is made for ATHROW, so the node map gets no entry at its offset.
		if (Options.WARN_ATHROW) {
			logger.severe("Instruction ATHROW not supported! method: "+ 
				currentMethodTarget.getCanonicalName() + " inst: " + currentHandle);
		}
	}
	
	public void visitBREAKPOINT(BREAKPOINT obj) {
		// Logs the warning and still builds a block, so the graph keeps a node for this
		// instruction.
		logger.severe("Breakpoint instruction not implemented on underlying hardware! " + obj);		
		createBasicBlock(obj);
	}
	
	/**
	 * A branch with a negative offset jumps backwards and is modelled as a loop edge unless
	 * precise loop handling is on. Any other branch becomes an if block. Select instructions are
	 * left to visitSelect.
	 */
	public void visitBranchInstruction(BranchInstruction obj) {
		// Each non-select branch becomes one block: a loop block for a backward jump when precise
		// loops are off, otherwise an if block. GOTO and JSR arrive here too, because BCEL
		// dispatches them to this callback.
		AbstractBasicBlock bb = null;
		
		// BCEL sometimes distinguish between if- and branch-instructions. 
		// Otherwise, use IF by default. 
		
		if (obj instanceof Select){
			// Switches get their block from visitSelect, which BCEL calls right after this
			// callback for the same handle.
			return;
		}
		
		else if (!Options.PRECISE_LOOP && (obj.getIndex()<0)) {
			// Precise loop has not been activated and the branch
			// instruction is negative. We know this is a loop
			AbstractBasicBlock target = instructionNodeMap.get(obj.getTarget().getPosition());
			// getIndex is the offset relative to this branch, so a negative value means the target
			// lies at a lower offset and was already visited. The lookup finds nothing if that
			// target was skipped as handler code or produced no block, as an ATHROW does.
			assert target !=null : "Target of branchinstruction is null! Method: " + 
				currentMethodTarget.getCanonicalName() + " instr: " + currentHandle;
			
			// Loop bounds are given as source level annotations
			LoopBound lb = loopBoundMap.get(target);
			// The first backward branch to a head reads the bound from the source line above the
			// branch and marks the head as a target; later branches to that head reuse the bound.
			// For example, branches at offsets 30 and 42 that both jump to 10 share one LoopBound,
			// and each adds its own loop block to it.
			if (lb == null){
				int loopBound = getLoopBound(getSourceLine(1));
				lb = new LoopBound(target, loopBound);
				target.setTarget(true);
				loopBoundMap.put(target, lb);
			}			
			bb = new LoopBasicBlock(lb);
			lb.addLoopNode((LoopBasicBlock) bb);
		}else{
			// Forward branches become if blocks, and so does every branch when precise loops are
			// on.
			bb = new IfBasicBlock();
		}
		bb.addBytecode(currentHandle);
		
		currentInstructionGraph.addNode(bb);
		instructionNodeMap.put(currentHandle.getPosition(), bb);
			
	}
	
	/**
	 * Matches a run of decimal digits; matching starts at the marker, so digits earlier on the
	 * line are ignored.
	 */
	private Pattern loopBoundPattern = Pattern.compile("([0-9]+)");
	
	protected int getLoopBound(String sourceLine){
		int loopBound = -1;
		if(sourceLine == null){
			logger.info("No sourceline for "+currentMethodTarget.getCanonicalName()
					+ " on line " + getCurrentSourceLineNumber());
			return -1;
		}
		try{			
			int i = sourceLine.indexOf("@loopbound");
			// A missing marker goes to the catch block, so it is logged as a syntax error and -1
			// is returned.
			if(i==-1)
				throw new Exception();
			Matcher pMatcher = loopBoundPattern.matcher(sourceLine);
			// The bound is the first number after the marker, not one of the code before it.
			if(pMatcher.find(i)){				
				// No digits after the marker leaves -1 without a log entry. A digit run too large
				// for an int throws, is logged, and also gives -1.
				loopBound = Integer.parseInt(pMatcher.group());
			}			
			
		}catch(Exception e){
			logger.info("Syntax error in loop bound in file " 
					+ currentClass.getFileName() + " on line "
					+ getCurrentSourceLineNumber() +
					". Supported syntax is: // @loopbound = <integer>"); 
		}							
		return loopBound;
	}
	
		
	/**
	 * Builds blocks for constant pool instructions such as LDC, GETFIELD, PUTSTATIC, CHECKCAST,
	 * INSTANCEOF and ANEWARRAY. Invokes and NEW are left to their own callbacks, which BCEL calls
	 * later for the same handle.
	 */
	public void visitCPInstruction(CPInstruction obj) {		
		// NEW and INVOKE instructions implement the CPInstruction interface,
		// so we need to accept all except these instances.
		// InvokeInstructions and NEW are visited instead
		if(obj instanceof InvokeInstruction){
			
		}else if(obj instanceof NEW){
			
		}else{
			createBasicBlock(obj);
		}		
	}
		
	/**
	 * Left empty because each concrete invoke callback builds the block for its instruction.
	 */
	public void visitInvokeInstruction(InvokeInstruction obj) {
	}
	
	public void visitMONITORENTER(MONITORENTER obj) {
		// Monitor enter and exit each get a dedicated block type, registered in the graph and node
		// map like every other block.
		MonitorEnterBasicBlock mebb = new MonitorEnterBasicBlock();
		mebb.addBytecode(currentHandle);
		currentInstructionGraph.addNode(mebb);
		instructionNodeMap.put(currentHandle.getPosition(),mebb);			
	}
	
	public void visitMONITOREXIT(MONITOREXIT obj) {
		// Mirrors visitMONITORENTER with the exit block type.
		MonitorExitBasicBlock mebb = new MonitorExitBasicBlock();
		mebb.addBytecode(currentHandle);
		currentInstructionGraph.addNode(mebb);
		instructionNodeMap.put(currentHandle.getPosition(),mebb);			
	}
	
	public void visitNEWARRAY(NEWARRAY obj) {
		/* Not intermediate language need for this instruction, we create a 
		 * simple basic block */
		createBasicBlock(obj);
	}
	
	/**
	 * Serves both TABLESWITCH and LOOKUPSWITCH; a switch always becomes a switch block and is
	 * never treated as a loop, whatever its offsets.
	 */
	public void visitSelect(Select obj) {
		AbstractBasicBlock bb = null;
		bb = new SwitchBasicBlock();
		bb.addBytecode(currentHandle);
		currentInstructionGraph.addNode(bb);
		instructionNodeMap.put(currentHandle.getPosition(), bb);
	}
	
	public void visitIMPDEP1(IMPDEP1 obj) {
		// Builds a block without logging a warning, unlike IMPDEP2 and BREAKPOINT.
		createBasicBlock(obj);
	}
	
	public void visitIMPDEP2(IMPDEP2 obj) {
		logger.severe("IMPDEP2 not supported in underlying hardware!");		
		createBasicBlock(obj);
	}
	
	/**
	 * Chooses the block type from the called class and method. Calls on the JOP native class
	 * become plain blocks, and fire(int) calls on the real-time system class become sporadic
	 * invoke blocks carrying a task number. Any other call becomes a method calling block for the
	 * call site.
	 */
	public void visitINVOKEINTERFACE(INVOKEINTERFACE obj) {
		// A constant pool generator built from the current method's pool, used to resolve the
		// called class, name and signature.
		ConstantPoolGen cpg = new ConstantPoolGen(currentMethod.getConstantPool());
		String calledClassName = obj.getReferenceType(cpg).toString();
		javaTranslator.classGraph.getClassFromCanonicalName(calledClassName);
		String calledMethodName = obj.getMethodName(cpg);
		String calledMethodSignature = obj.getSignature(cpg);
		AbstractBasicBlock bb = null;	
		if (calledClassName.equals(Constants.JOP_NATIVE)) {
			bb = new SimpleBasicBlock();	
		} else if ((calledClassName.equals(Constants.REALTIME_SYSTEM)) &&
				(calledMethodName.equals("fire")) &&
				(calledMethodSignature.equals("(I)V"))) {
			// An entity is activated!
			String currentLine = getCurrentSourceLine();
			// The task number comes from the source text, not the bytecode: the text between the
			// fire marker plus "(" and the next ")" is parsed as an int. With marker X, the line
			// "X(3);" gives 3. A missing source line, a missing ")" or a non-literal argument
			// throws, is logged, and ends the process through System.exit(-1).
			try {
				currentLine = currentLine.substring(currentLine.indexOf(Constants.REALTIME_SYSTEM_FIRE+"(")+
						(Constants.REALTIME_SYSTEM_FIRE+"(").length());
				currentLine = currentLine.substring(0,currentLine.indexOf(")"));
				CallSite callSite = new CallSite(currentClass.getClassName(),currentMethod, currentHandle);
				bb = new SporadicInvokeBasicBlock(callSite,
						Integer.parseInt(currentLine));
			} catch (Exception e) {
				logger.severe("Error retrieving correct sporadic task. " +
						"In file: " + currentClass.getSourceFileName() +
						" on line: "+ getCurrentSourceLineNumber() +
						". " + " Supported syntax:" +
						" RealtimeSystem.fire(<int_literal>);");
				e.printStackTrace();
				System.exit(-1);
			}
		} else {	
			// Other targets become call sites that record the calling class, method and handle.
			CallSite callSite = new CallSite(currentClass.getClassName(),
					currentMethod, currentHandle);
		    bb = new MethodCallingBasicBlock(callSite);		    
		}
		
		bb.addBytecode(currentHandle);
		currentInstructionGraph.addNode(bb);
		instructionNodeMap.put(new Integer(currentHandle.getPosition()),bb);
		
	}
	
	public void visitRET(RET obj) {
		// RET gets an ordinary block, while JSR itself goes through visitBranchInstruction.
		createBasicBlock(obj);
	}
	
	public void visitReturnInstruction(ReturnInstruction obj) {
		// Covers every return opcode, including RETURN, IRETURN and ARETURN, whose specific
		// callbacks below are empty.
		createBasicBlock(obj);
	}

	public void visitARRAYLENGTH(ARRAYLENGTH obj) {
		// Needed on its own because ARRAYLENGTH is not an ArrayInstruction in BCEL, so
		// visitArrayInstruction never sees it.
		createBasicBlock(obj);
	}

	public void visitArithmeticInstruction(ArithmeticInstruction obj) {
		// Covers the arithmetic, shift and bitwise opcodes such as IADD, LSHL and IXOR.
		createBasicBlock(obj);
	}

	public void visitArrayInstruction(ArrayInstruction obj) {
		// Covers the typed array loads and stores such as IALOAD and AASTORE.
		createBasicBlock(obj);
	}

	public void visitStackInstruction(StackInstruction obj) {
		// Covers DUP, POP, SWAP and their variants.
		createBasicBlock(obj);
	}
	
	public void visitNOP(NOP obj) {
		createBasicBlock(obj);
	}
	
	/**
	 * SIPUSH, BIPUSH, ICONST, LCONST, FCONST, DCONST and ACONST_NULL each build their block
	 * through their own callback, since visitConstantPushInstruction and visitPushInstruction are
	 * empty.
	 */
	public void visitSIPUSH(SIPUSH obj) {
		createBasicBlock(obj);
	}
	
	public void visitLCMP(LCMP obj) {
		// LCMP and the float and double compares are not arithmetic instructions in BCEL, so each
		// needs its own callback.
		createBasicBlock(obj);
	}
	
	public void visitLCONST(LCONST obj) {
		createBasicBlock(obj);
	}
	
	public void visitLocalVariableInstruction(LocalVariableInstruction obj) {
		// Covers loads, stores and IINC, because all of them are local variable instructions.
		createBasicBlock(obj);
	}
	
	public void visitConversionInstruction(ConversionInstruction obj) {
		// Covers widening and narrowing conversions such as I2L and D2I.
		createBasicBlock(obj);
	}
	
	public void visitDCMPG(DCMPG obj) {
		createBasicBlock(obj);
	}
	
	public void visitDCMPL(DCMPL obj) {
		createBasicBlock(obj);
	}
	
	public void visitDCONST(DCONST obj) {
		createBasicBlock(obj);
	}
	
	public void visitFCMPG(FCMPG obj) {
		createBasicBlock(obj);
	}
	
	public void visitFCMPL(FCMPL obj) {
		createBasicBlock(obj);
	}
	
	public void visitFCONST(FCONST obj) {
		createBasicBlock(obj);
	}
	
	public void visitICONST(ICONST obj) {
		createBasicBlock(obj);
	}
	
	public void visitBIPUSH(BIPUSH obj) {
		createBasicBlock(obj);
	}

	public void visitACONST_NULL(ACONST_NULL obj) {
		createBasicBlock(obj);
		
	}


	////////
	// Below is instructions for which no basic blocks are generated
	////////
	public void visitVariableLengthInstruction(VariableLengthInstruction obj){		
	}

	/**
	 * Category callbacks like this one are reached by many instructions; they stay empty so that
	 * no instruction gets a second block.
	 */
	public void visitTypedInstruction(TypedInstruction obj){		
	}

	/**
	 * The block for a TABLESWITCH is built by visitSelect.
	 */
	public void visitTABLESWITCH(TABLESWITCH obj){		
	}

	/**
	 * GOTO reaches this callback but gets its block from visitBranchInstruction.
	 */
	public void visitUnconditionalBranch(UnconditionalBranch obj){		
	}

	/**
	 * Stores are handled by visitLocalVariableInstruction.
	 */
	public void visitStoreInstruction(StoreInstruction obj){		
	}

	public void visitStackConsumer(StackConsumer obj){		
	}

	public void visitStackProducer(StackProducer obj){		
	}

	public void visitSWAP(SWAP obj){		
	}

	public void visitSASTORE(SASTORE obj){		
	}

	public void visitSALOAD(SALOAD obj){		
	}

	/**
	 * RETURN's block comes from visitReturnInstruction.
	 */
	public void visitRETURN(RETURN obj){		
	}

	public void visitPushInstruction(PushInstruction obj){		
	}

	public void visitPopInstruction(PopInstruction obj){		
	}

	/**
	 * Field accesses are covered by visitCPInstruction.
	 */
	public void visitPUTSTATIC(PUTSTATIC obj){		
	}

	public void visitPUTFIELD(PUTFIELD obj){		
	}

	public void visitPOP2(POP2 obj){		
	}

	public void visitPOP(POP obj){		
	}

	/**
	 * With finalizers or allocation counting enabled, a NEW becomes a dedicated block carrying the
	 * allocated type. Otherwise it is built by createBasicBlock, which may turn it into a JOP
	 * opcode method call.
	 */
	public void visitNEW(NEW obj) {		
		if (Options.CONSIDER_FINALIZERS || Options.COUNT_NEWS) {
			ConstantPoolGen cpg = new ConstantPoolGen(currentMethod.getConstantPool());
			// If the type cannot be resolved, the stack trace is printed and the process exits
			// with status 1.
			try {
				// Prints the allocated type to standard output for each NEW visited in this mode.
				System.out.println(obj.getLoadClassType(cpg));
			}catch(Exception e){
				e.printStackTrace();
				System.exit(1);
			}
			assert obj.getLoadClassType(cpg).toString().equals(obj.getType(cpg).toString()) : "I assume LoadClassType and Type is the same";
			// The type is resolved through the constant pool generator built from the current
			// method's pool.
			NewBasicBlock newBasicBlock = new NewBasicBlock(obj.getLoadClassType(cpg));
			newBasicBlock.addBytecode(currentHandle);
			currentInstructionGraph.addNode(newBasicBlock);
			instructionNodeMap.put(new Integer(currentHandle.getPosition()), newBasicBlock);
		} else {
			// by default, do not consider the .finalize() for NEW instructions
			createBasicBlock(obj);
		}
	}

	/**
	 * MULTIANEWARRAY and ANEWARRAY are constant pool instructions, so visitCPInstruction builds
	 * their blocks.
	 */
	public void visitMULTIANEWARRAY(MULTIANEWARRAY obj){		
	}

	
	/**
	 * Loads are covered by visitLocalVariableInstruction.
	 */
	public void visitLoadInstruction(LoadInstruction obj){		
	}

	public void visitLoadClass(LoadClass obj){		
	}

	public void visitLXOR(LXOR obj){		
	}

	public void visitLUSHR(LUSHR obj){		
	}

	public void visitLSUB(LSUB obj){		
	}

	public void visitLSTORE(LSTORE obj){		
	}

	public void visitLSHR(LSHR obj){		
	}

	public void visitLSHL(LSHL obj){		
	}

	public void visitLRETURN(LRETURN obj){		
	}

	public void visitLREM(LREM obj){		
	}

	public void visitLOR(LOR obj){		
	}

	/**
	 * LOOKUPSWITCH gets its block from visitSelect.
	 */
	public void visitLOOKUPSWITCH(LOOKUPSWITCH obj){		
	}

	public void visitLNEG(LNEG obj){		
	}

	public void visitLMUL(LMUL obj){		
	}

	public void visitLLOAD(LLOAD obj){		
	}

	public void visitLDIV(LDIV obj){		
	}

	public void visitLDC2_W(LDC2_W obj){		
	}

	/**
	 * LDC and LDC2_W are constant pool instructions, built by visitCPInstruction.
	 */
	public void visitLDC(LDC obj){		
	}

	public void visitLASTORE(LASTORE obj){		
	}

	public void visitLAND(LAND obj){		
	}

	public void visitLALOAD(LALOAD obj){		
	}

	public void visitLADD(LADD obj){		
	}

	public void visitL2I(L2I obj){		
	}

	public void visitL2F(L2F obj){		
	}

	public void visitL2D(L2D obj){		
	}

	/**
	 * JSR and JSR_W get their block from visitBranchInstruction.
	 */
	public void visitJsrInstruction(JsrInstruction obj){		
	}

	public void visitJSR_W(JSR_W obj){		
	}

	public void visitJSR(JSR obj){		
	}

	public void visitIXOR(IXOR obj){		
	}

	public void visitIUSHR(IUSHR obj){		
	}

	public void visitISUB(ISUB obj){		
	}

	public void visitISTORE(ISTORE obj){		
	}

	public void visitISHR(ISHR obj){		
	}

	public void visitISHL(ISHL obj){		
	}

	public void visitIRETURN(IRETURN obj){		
	}

	public void visitIREM(IREM obj){		
	}

	public void visitIOR(IOR obj){		
	}


	/**
	 * Conditional branches get their block from visitBranchInstruction, which BCEL calls before
	 * this callback for the same handle.
	 */
	public void visitIfInstruction(IfInstruction obj){		
	}
	
	public void visitALOAD(ALOAD obj){		
	}

	public void visitAALOAD(AALOAD obj){		
	}

	public void visitAASTORE(AASTORE obj){		
	}

	public void visitANEWARRAY(ANEWARRAY obj){		
	}

	public void visitARETURN(ARETURN obj){		
	}

	public void visitASTORE(ASTORE obj){		
	}

	public void visitAllocationInstruction(AllocationInstruction obj){		
	}

	public void visitBALOAD(BALOAD obj){		
	}

	public void visitBASTORE(BASTORE obj){		
	}

	public void visitCALOAD(CALOAD obj){		
	}

	public void visitCASTORE(CASTORE obj){		
	}

	/**
	 * CHECKCAST's block comes from visitCPInstruction.
	 */
	public void visitCHECKCAST(CHECKCAST obj){		
	}

	public void visitConstantPushInstruction(ConstantPushInstruction obj){		
	}

	public void visitD2F(D2F obj){		
	}

	public void visitD2I(D2I obj){		
	}

	public void visitD2L(D2L obj){		
	}

	public void visitDADD(DADD obj){		
	}

	public void visitDALOAD(DALOAD obj){		
	}

	public void visitDASTORE(DASTORE obj){		
	}

	public void visitDDIV(DDIV obj){		
	}

	public void visitDLOAD(DLOAD obj){		
	}

	public void visitDMUL(DMUL obj){		
	}

	public void visitDNEG(DNEG obj){		
	}

	public void visitDREM(DREM obj){		
	}

	public void visitDRETURN(DRETURN obj){		
	}

	public void visitDSTORE(DSTORE obj){		
	}

	public void visitDSUB(DSUB obj){		
	}

	public void visitDUP(DUP obj){		
	}

	public void visitDUP2(DUP2 obj){		
	}

	public void visitDUP2_X1(DUP2_X1 obj){		
	}

	public void visitDUP2_X2(DUP2_X2 obj){		
	}

	public void visitDUP_X1(DUP_X1 obj){		
	}

	public void visitDUP_X2(DUP_X2 obj){		
	}

	/**
	 * Many instructions reach this callback, including ATHROW and the invokes, so it stays empty
	 * to avoid extra blocks.
	 */
	public void visitExceptionThrower(ExceptionThrower obj){		
	}

	public void visitF2D(F2D obj){		
	}

	public void visitF2I(F2I obj){		
	}

	public void visitF2L(F2L obj){		
	}

	public void visitFADD(FADD obj){		
	}

	public void visitFALOAD(FALOAD obj){		
	}

	public void visitFASTORE(FASTORE obj){		
	}

	public void visitFDIV(FDIV obj){		
	}

	public void visitFLOAD(FLOAD obj){		
	}

	public void visitFMUL(FMUL obj){		
	}

	public void visitFNEG(FNEG obj){		
	}

	public void visitFREM(FREM obj){		
	}

	public void visitFRETURN(FRETURN obj){		
	}

	public void visitFSTORE(FSTORE obj){		
	}

	public void visitFSUB(FSUB obj){		
	}

	public void visitFieldInstruction(FieldInstruction obj){		
	}

	public void visitFieldOrMethod(FieldOrMethod obj){		
	}

	/**
	 * Field reads are built by visitCPInstruction.
	 */
	public void visitGETFIELD(GETFIELD obj){		
	}

	public void visitGETSTATIC(GETSTATIC obj){		
	}

	/**
	 * GOTO's block comes from visitBranchInstruction; a backward GOTO becomes a loop block there.
	 */
	public void visitGOTO(GOTO obj){		
	}

	public void visitGOTO_W(GOTO_W obj){		
	}

	public void visitGotoInstruction(GotoInstruction obj){		
	}

	public void visitI2B(I2B obj){		
	}

	public void visitI2C(I2C obj){		
	}

	public void visitI2D(I2D obj){		
	}

	public void visitI2F(I2F obj){		
	}

	public void visitI2L(I2L obj){		
	}

	public void visitI2S(I2S obj){		
	}

	public void visitIADD(IADD obj){		
	}

	public void visitIALOAD(IALOAD obj){		
	}

	public void visitIAND(IAND obj){		
	}

	public void visitIASTORE(IASTORE obj){		
	}

	public void visitIDIV(IDIV obj){		
	}

	public void visitIFEQ(IFEQ obj){		
	}

	public void visitIFGE(IFGE obj){		
	}

	public void visitIFGT(IFGT obj){		
	}

	public void visitIFLE(IFLE obj){		
	}

	public void visitIFLT(IFLT obj){		
	}

	public void visitIFNE(IFNE obj){		
	}

	public void visitIFNONNULL(IFNONNULL obj){		
	}

	public void visitIFNULL(IFNULL obj){		
	}

	public void visitIF_ACMPEQ(IF_ACMPEQ obj){		
	}

	public void visitIF_ACMPNE(IF_ACMPNE obj){		
	}

	public void visitIF_ICMPEQ(IF_ICMPEQ obj){		
	}

	public void visitIF_ICMPGE(IF_ICMPGE obj){		
	}

	public void visitIF_ICMPGT(IF_ICMPGT obj){		
	}

	public void visitIF_ICMPLE(IF_ICMPLE obj){		
	}

	public void visitIF_ICMPLT(IF_ICMPLT obj){		
	}

	public void visitIF_ICMPNE(IF_ICMPNE obj){		
	}

	/**
	 * IINC is a local variable instruction, built by visitLocalVariableInstruction.
	 */
	public void visitIINC(IINC obj){		
	}

	public void visitILOAD(ILOAD obj){		
	}

	public void visitIMUL(IMUL obj){		
	}

	public void visitINEG(INEG obj){		
	}

	/**
	 * INSTANCEOF's block comes from visitCPInstruction.
	 */
	public void visitINSTANCEOF(INSTANCEOF obj){		
	}

	/**
	 * Makes the same choice as visitINVOKEINTERFACE, except that an ordinary target becomes a
	 * special invoke block. The call site is built before the fire check, so the sporadic and
	 * special blocks use the same kind of call site.
	 */
	public void visitINVOKESPECIAL(INVOKESPECIAL obj) {
		ConstantPoolGen cpg = new ConstantPoolGen(currentMethod.getConstantPool());
		String calledClassName = obj.getReferenceType(cpg).toString();
		cpg.lookupClass(calledClassName);
		String calledMethodName = obj.getMethodName(cpg);
		String calledMethodSignature = obj.getSignature(cpg);
		javaTranslator.classGraph.getClassFromCanonicalName(calledClassName);
		AbstractBasicBlock bb = null;		
		if (calledClassName.equals(Constants.JOP_NATIVE)) {
			bb = new SimpleBasicBlock();	
		} else {			
			CallSite callSite = new CallSite(currentClass.getClassName(),currentMethod, currentHandle);
			if ((calledClassName.equals(Constants.REALTIME_SYSTEM)) &&
					(calledMethodName.equals("fire")) &&
					(calledMethodSignature.equals("(I)V"))) {
				// An entity is activated!
				String currentLine = getCurrentSourceLine();
				// Any failure while reading the task number is logged and ends the process, as in
				// the other invoke callbacks.
				try {
					currentLine = currentLine.substring(currentLine.indexOf(Constants.REALTIME_SYSTEM_FIRE+"(")+
							(Constants.REALTIME_SYSTEM_FIRE+"(").length());
					currentLine = currentLine.substring(0,currentLine.indexOf(")"));
					bb = new SporadicInvokeBasicBlock(callSite,
							Integer.parseInt(currentLine));
				} catch (Exception e) {
					logger.severe("Error retrieving correct sporadic task. " +
							"In file: " + currentClass.getSourceFileName() +
							" on line: "+ getCurrentSourceLineNumber() +
							". " + " Supported syntax:" +
							" RealtimeSystem.fire(<int_literal>);");
					e.printStackTrace();
					System.exit(-1);
				}						
			} else {
				bb = new SpecialInvokeBasicBlock(callSite);
			}
		}
		bb.addBytecode(currentHandle);
		currentInstructionGraph.addNode(bb);
		instructionNodeMap.put(new Integer(currentHandle.getPosition()),bb);
		
	}
	
	/**
	 * Branches the same way as the other invoke callbacks. An INVOKESTATIC put in place by
	 * createBasicBlock is not visited again, because the walk has already moved past its handle.
	 */
	public void visitINVOKESTATIC(INVOKESTATIC obj) {
		ConstantPoolGen cpg = new ConstantPoolGen(currentMethod.getConstantPool());
		String calledClassName = obj.getReferenceType(cpg).toString();
		javaTranslator.classGraph.getClassFromCanonicalName(calledClassName);
		String calledMethodName = obj.getMethodName(cpg);
		String calledMethodSignature = obj.getSignature(cpg);
		AbstractBasicBlock bb = null;	
		if (calledClassName.equals(Constants.JOP_NATIVE)) {
			bb = new SimpleBasicBlock();	
		} else if ((calledClassName.equals(Constants.REALTIME_SYSTEM)) &&
				(calledMethodName.equals("fire")) &&
				(calledMethodSignature.equals("(I)V"))) {
			// The fire argument must be an int literal on the call's own source line, as mapped by
			// the line number table.
			String currentLine = getCurrentSourceLine();
			try {
				currentLine = currentLine.substring(currentLine.indexOf(Constants.REALTIME_SYSTEM_FIRE+"(")+
						(Constants.REALTIME_SYSTEM_FIRE+"(").length());
				currentLine = currentLine.substring(0,currentLine.indexOf(")"));
				CallSite callSite = new CallSite(currentClass.getClassName(),currentMethod, currentHandle);
				bb = new SporadicInvokeBasicBlock(callSite,
						Integer.parseInt(currentLine));
			} catch (Exception e) {
				logger.severe("Error retrieving correct sporadic task. " +
						"In file: " + currentClass.getSourceFileName() +
						" on line: "+ getCurrentSourceLineNumber() +
						". " + " Supported syntax:" +
						" RealtimeSystem.fire(<int_literal>);");
				e.printStackTrace();
				System.exit(-1);
			}
		} else {	
			CallSite callSite = new CallSite(currentClass.getClassName(),
					currentMethod, currentHandle);
		    bb = new MethodCallingBasicBlock(callSite);		    
		}
		
		bb.addBytecode(currentHandle);
		currentInstructionGraph.addNode(bb);
		instructionNodeMap.put(new Integer(currentHandle.getPosition()),bb);
	}
	
	/**
	 * Matches visitINVOKESTATIC case for case; BCEL calls it after visitCPInstruction and
	 * visitInvokeInstruction, both of which leave invokes alone.
	 */
	public void visitINVOKEVIRTUAL(INVOKEVIRTUAL obj) {
		ConstantPoolGen cpg = new ConstantPoolGen(currentMethod.getConstantPool());
		String calledClassName = obj.getReferenceType(cpg).toString();
		javaTranslator.classGraph.getClassFromCanonicalName(calledClassName);
		String calledMethodName = obj.getMethodName(cpg);
		String calledMethodSignature = obj.getSignature(cpg);
		AbstractBasicBlock bb = null;	
		if (calledClassName.equals(Constants.JOP_NATIVE)) {
			bb = new SimpleBasicBlock();	
		} else if ((calledClassName.equals(Constants.REALTIME_SYSTEM)) &&
				(calledMethodName.equals("fire")) &&
				(calledMethodSignature.equals("(I)V"))) {
			// An entity is activated!
			String currentLine = getCurrentSourceLine();
			try {
				currentLine = currentLine.substring(currentLine.indexOf(Constants.REALTIME_SYSTEM_FIRE+"(")+
						(Constants.REALTIME_SYSTEM_FIRE+"(").length());
				currentLine = currentLine.substring(0,currentLine.indexOf(")"));
				CallSite callSite = new CallSite(currentClass.getClassName(),currentMethod, currentHandle);
				bb = new SporadicInvokeBasicBlock(callSite,
						Integer.parseInt(currentLine));
			} catch (Exception e) {
				logger.severe("Error retrieving correct sporadic task. " +
						"In file: " + currentClass.getSourceFileName() +
						" on line: "+ getCurrentSourceLineNumber() +
						". " + " Supported syntax:" +
						" RealtimeSystem.fire(<int_literal>);");
				e.printStackTrace();
				System.exit(-1);
			}
		} else {	
			CallSite callSite = new CallSite(currentClass.getClassName(),
					currentMethod, currentHandle);
		    // Ordinary virtual calls keep only the call site; no callee is attached here, unlike
		    // the opcode method blocks from createBasicBlock.
		    bb = new MethodCallingBasicBlock(callSite);		    
		}
		
		bb.addBytecode(currentHandle);
		currentInstructionGraph.addNode(bb);
		instructionNodeMap.put(new Integer(currentHandle.getPosition()),bb);
	}
}
