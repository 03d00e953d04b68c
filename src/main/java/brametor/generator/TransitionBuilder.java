package brametor.generator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.apache.bcel.classfile.CodeException;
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

import brametor.Options;
import brametor.tir.basicblocks.AbstractBasicBlock;
import brametor.tir.basicblocks.BasicBlockGraph;
import brametor.tir.basicblocks.LoopBound;
import brametor.tir.basicblocks.basicBlockTypes.EmptyBasicBlock;
import brametor.tir.basicblocks.basicBlockTypes.IfBasicBlock;
import brametor.tir.basicblocks.basicBlockTypes.LoopBasicBlock;
import brametor.tir.methods.MethodInformation;

/**
 * Implementation of BCEL visitor interface to walk 
 * through a method's instruction list.
 */
public class TransitionBuilder implements Visitor {
	/**
	 * Current used method.
	 */
	protected Method currentMethod;

	/**
	 * Current instruction which must be translated to transitions 
	 * inside a TCPN.
	 */
	protected InstructionHandle currentHandle;

	/**
	 * Current processed class.
	 */
	protected JavaClass currentClass;

	/**
	 * Current processed basic block graph data structure.
	 * This data structure contains a graph of basic blocks 
	 * connected by the micro instruction control flows (edges).
	 */
	protected BasicBlockGraph currentInstructionGraph;

	/**
	 * Current processed method. This is the data container which 
	 * stores all information about the method.
	 */
	protected MethodInformation currentMethodTarget;

	/**
	 * Maps bytecode positions to basic blocks.
	 */
	protected Map<Integer, AbstractBasicBlock> instructionNodeMap;

	/**
	 * Translator class which calls this visitor class.
	 */
	protected JavaTranslator javaTranslator;
	
	/**
	 * Used to link microinstructions inside a method with control flow.
	 * This models the current control flow (edge) during instruction 
	 * processing.
	 */
	protected AbstractBasicBlock previousBasicBlock = null;

	/**
	 * Current exit node of the TCPN model. This is the
	 * graph node where return instructions transfer the 
	 * control flow. 
	 * A unique exit node is used to synchronize the 
	 * method's entry and exit instructions. While the entry
	 * instruction is the src of a code segment, the exit node
	 * is the target node.
	 */
	protected AbstractBasicBlock exitNode;

	/**
	 * Logger object.
	 */
	protected Logger logger;

	/**
	 * Used to skip the exception handlers.
	 * 
	 * FIXME: Improve the exception checking to use a nested 
	 * structure for try-catch blocks.
	 */
	protected Map<Integer, CodeException> exceptionMap;

	/**
	 * Whether the currently visited instructions belong to
	 * an exception handler.
	 */
	protected boolean inExceptionHandler;

	/**
	 * Set the current class processed by the visitor.
	 * @param jc JavaClass object.
	 */
	public void setCurrentClass(JavaClass jc) {
		this.currentClass = jc;
	}

	/**
	 * Get the current class processed by the visitor.
	 * @return JavaClass object as reference.
	 */
	public JavaClass getCurrentClass() {
		return currentClass;
	}

	/**
	 * Get the current method target.
	 * @return Current method target.
	 */
	public MethodInformation getCurrentMethodTarget() {
		return currentMethodTarget;
	}

	/**
	 * Set the current method target.
	 * @param currentMethodTarget Method information for translation.
	 */
	public void setCurrentMethodTarget(MethodInformation currentMethodTarget) {
		this.currentMethodTarget = currentMethodTarget;
	}

	/**
	 * Default constructor assigns the translator. 
	 * @param jt Java translator object which is walking through the class map structure.
	 */
	public TransitionBuilder(JavaTranslator jt) {
		this.javaTranslator = jt;
		logger = Logger.getLogger("generator");
	}

	/**
	 * Visit method of the translated method. The 
	 * calling translator makes a call back, depending
	 * on the underlying JavaClass object. The visitor
	 * walks sequentially through all instructions and
	 * links them to the graph nodes.
	 * @param method BCEL Method object for current method.
	 * @param methodTarget The method data structure which stores the modeled TCPN module.
	 */
	public void visitMethod(Method method, MethodInformation methodTarget) {
		currentMethod = method;

		// fill exception map
		exceptionMap = new HashMap<Integer, CodeException>();
		// Keyed by handler PC, so two table entries sharing one handler keep only the last
		// CodeException; only the keys are read in visit().
		if(currentMethod.getCode().getExceptionTable()!=null){
			for(CodeException ce: currentMethod.getCode().getExceptionTable())
				exceptionMap.put(ce.getHandlerPC(),ce);
		}

		inExceptionHandler = false;

		currentMethodTarget = methodTarget;
		currentInstructionGraph = currentMethodTarget.instructionGraph;
		instructionNodeMap = javaTranslator.instructionNodeMap;

		// create instruction list as input for BCEL
		InstructionList instructionList = new InstructionList(method.getCode().getCode());
		// Positions must be byte offsets so that getPosition() matches the keys of
		// instructionNodeMap and the handler PCs in exceptionMap.
		instructionList.setPositions(true);

		InstructionHandle handle = instructionList.getStart();
			
		// Linking of nodes: create entry node of method instruction graph
		AbstractBasicBlock entranceNode;
		// The entry node starts as previousBasicBlock, so the first linked instruction gets an
		// edge from it.
		entranceNode = new EmptyBasicBlock();
		currentInstructionGraph.addNode(entranceNode);
		previousBasicBlock = entranceNode;

		exitNode = new EmptyBasicBlock();
		currentInstructionGraph.addNode(exitNode);
		
		// BCEL calls visitMethod's loop with at least one handle, so the method must have a Code
		// attribute and a non-empty instruction list; abstract or native methods would fail here.
		do {
			visit(handle);
			handle = handle.getNext();
		}
		while (handle != null);

		handle = instructionList.getEnd();
		// The last block may be null if the last instruction was skipped as exception handler code
		// or never mapped to a block.
		AbstractBasicBlock lastBlock = instructionNodeMap.get(handle.getPosition());
		
		// A method whose final instruction falls off into nothing (no return or goto reached it)
		// still needs an edge to the exit node.
		if (lastBlock!=null && !currentInstructionGraph.hasSuccessors(lastBlock)) {
			// if end node has no successor yet, link it to the exit node
			currentInstructionGraph.addEdge(lastBlock,exitNode);
		}

		// If the exit node has no predecessor yet, link the end node to it
		if (currentInstructionGraph.getPreds(exitNode).size() == 0) {
            // Fallback so the exit node always has at least one predecessor; without it the net
            // would have an unreachable sink.
            handle = instructionList.getEnd();

			AbstractBasicBlock abb = instructionNodeMap.get(handle.getPosition());
			// If abb is 'null' then no instruction are mapped to a BB so far. Therefore connect entrance
			// and exit node otherwise the petri net is not sound, because the exit node has no predecessor!
			if (abb==null)
				abb = entranceNode;
			// If the last block already has other successors, this still adds a second edge from
			// it to the exit node.
			currentInstructionGraph.addEdge(abb, exitNode);
		}
	}

	/**
	 * Visit method of the given instruction handle.
	 * @param instructionHandle BCEL InstructionHandle 
	 * object pointing to the bytecode instruction.
	 */
	public void visit(InstructionHandle instructionHandle) {
		currentHandle = instructionHandle;

		/*
		 * Filter the exception handling instructions, since no
		 * dedicated exception handling is implemented.
		 */
		if(exceptionMap.containsKey(currentHandle.getPosition()) && !currentHandle.hasTargeters()){
			inExceptionHandler = true;
			return;
		} else if (inExceptionHandler) {
			// Skipping ends at the first targeted instruction, ATHROW or return. The ATHROW or
			// return is skipped too; a targeted instruction is where the code after the handler
			// joins, so it is linked like in LocationBuilder, which gave it a block.
			if(!currentHandle.hasTargeters()
				&& !(currentHandle.getInstruction() instanceof ATHROW) 
				&& !(currentHandle.getInstruction() instanceof ReturnInstruction))
				return;
			else {
				// Assume that the exception block is finished, if
				// an ATHROW, a return instruction, or an incoming 
				// edge is detected.
				inExceptionHandler = false;
				if(!currentHandle.hasTargeters())
					return;
			}
		}

		// BCEL dispatches from the most general visitor interface to the concrete opcode, so the
		// general visit methods below do the linking and most opcode-specific methods stay empty.
		instructionHandle.accept(this);
	}

	/**
	 * Find loop structures from GoTo nodes. This is only a heuristic which works in most
	 * cases.
	 * 
	 * @param loopBound Loop object.
	 */
	private void findExitNodes(LoopBound loopBound) {
		// Heuristic: a branch between the loop head and the last loop block whose target lies past
		// that last block leaves the loop, so its block becomes an exit node. Example: last loop
		// block at 40, a branch at 20 to 52 makes the block at 20 an exit.
		Iterator<LoopBasicBlock> loopNodes = loopBound.getLoopNodeIterator();
		LoopBasicBlock lastLoopBlock;
		// Precondition: the loop bound holds at least one loop node; otherwise next() below
		// throws.
		assert loopNodes.hasNext() : "No loopnodes in loopbound object. ";
		
		// Only the last node returned by the iterator is kept; it marks the upper bound of the
		// loop body.
		do {
			lastLoopBlock = loopNodes.next(); 
		} while(loopNodes.hasNext());
		
		int lastNodePosition = (lastLoopBlock.getBytecodes().get(0)).getPosition();
		
		InstructionHandle targetInstruction = loopBound.getTargetNode().getBytecodes().get(0);
		InstructionHandle currentInstruction = targetInstruction.getNext();
		// The scan starts after the loop target and stops when it reaches the last loop block's
		// position.
		do {
			if (currentInstruction.getInstruction() instanceof BranchInstruction) {
				BranchInstruction bi = (BranchInstruction)currentInstruction.getInstruction();
				
				if (bi.getTarget().getPosition()>lastNodePosition) {
					AbstractBasicBlock abb = instructionNodeMap.get(currentInstruction.getPosition());
					if (abb!=null) {
						loopBound.addExitNode(abb);
					}
				}
			}
			// At the end of the list the walk continues at a branch target, or stops if the final
			// instruction is not a branch.
			if (currentInstruction.getNext()==null) {
				if (currentInstruction.getInstruction() instanceof BranchInstruction) {
					BranchInstruction bi = (BranchInstruction)currentInstruction.getInstruction();
					currentInstruction = bi.getTarget();
				}	else {
					break;
				}
			} else {
					currentInstruction = currentInstruction.getNext();
			}
		} while( currentInstruction.getPosition() != lastNodePosition);
		
		// Add the last loop block as exit node unless it is a goto
		if (!(lastLoopBlock.getBytecodes().get(0).getInstruction() instanceof GotoInstruction)) {
			loopBound.addExitNode(lastLoopBlock);
		}
		
	}

	/**
	 * Link bytecode to a sequence of instructions.
	 * 
	 * @param instruction BCEL bytecode object.
	 * @return previous bytecode instruction.
	 */
	public AbstractBasicBlock linkToPrevious(Instruction instruction) {
		// Exactly one visit method per instruction calls this, because BCEL's accept() calls
		// several visit methods for one instruction (for example visitLocalVariableInstruction,
		// visitLoadInstruction and visitILOAD for ILOAD). Calling it from a second visit method of
		// the same instruction would add the edge twice and move previousBasicBlock twice.
		AbstractBasicBlock abb = instructionNodeMap.get(currentHandle.getPosition());

		assert abb != null : "Current AbstractBasicBlock not found in instructionNodeMap! "+currentHandle.getPosition();

		// A null previousBasicBlock means the last instruction ended the fall-through flow (goto
		// or return), so this block is reached only by branch edges.
		if (previousBasicBlock != null) {
			currentInstructionGraph.addEdge(previousBasicBlock, abb);
		}
		
		AbstractBasicBlock prev = previousBasicBlock;
		previousBasicBlock = abb;

		return prev;
	}

	/**
	 * Unused flag to check if the graph is part of a select segment during the instruction processing
	 */
	boolean selectInProgress = true;

	/**
	 * Visit for select instructions. The visit for branch 
	 * instructions is called as well, but skips select instructions.
	 */
	public void visitSelect(Select instruction) {
		// Select instructions also reach visitBranchInstruction, which returns early for them, so
		// all switch edges are built here.
		selectInProgress = true;
	
		// The default target is marked here and again below; setTarget(true) is repeated without
		// effect.
		AbstractBasicBlock abb = instructionNodeMap.get((instruction.getTarget().getPosition()));
		assert abb != null : "instructionNodeMap returned null!";
		abb.setTarget(true);

		// The switch block follows the previous block; it never falls through.
		AbstractBasicBlock abb1 = instructionNodeMap.get(currentHandle.getPosition());
		assert abb1 != null : "instructionNodeMap returned null!";
		linkToPrevious(instruction);
		
		/*
		 * Use the targetPositions list, because multiple targets 
		 * can be connected to the same target.
		 */
		List<Integer> targetPositions = new ArrayList<Integer>();
		for (InstructionHandle ih: instruction.getTargets()) {
			if(!targetPositions.contains(ih.getPosition())) {
				targetPositions.add(ih.getPosition());

				AbstractBasicBlock currentBB = instructionNodeMap.get(ih.getPosition());
				assert currentBB != null : "instructionNodeMap returned null!";
				currentBB.setTarget(true);

				currentInstructionGraph.addEdge(abb1,currentBB);
				
			}
		}

		InstructionHandle ih = instruction.getTarget();
		if(!targetPositions.contains(ih.getPosition())) {
			targetPositions.add(ih.getPosition());

			AbstractBasicBlock currentBB = instructionNodeMap.get(ih.getPosition());
			assert currentBB != null : "instructionNodeMap returned null!";
			currentBB.setTarget(true);

			currentInstructionGraph.addEdge(abb1,currentBB);
			
		}
		selectInProgress = false;
		previousBasicBlock = null;
	}
	
	/**
	 * Visit for branch instructions, which points to one or more 
	 * destinations. 
	 */
	public void visitBranchInstruction(BranchInstruction instruction) {
		// Select instructions are handled completely in visitSelect; linking them here too would
		// add duplicate edges.
		if (instruction instanceof Select)
			return;

		// The branch block first gets its fall-through edge from the previous block, then its
		// branch edge below.
		linkToPrevious(instruction);
		
		final AbstractBasicBlock abb = instructionNodeMap.get((instruction.getTarget().getPosition()));

		assert abb != null : "instructionNodeMap returned null! -- "+instruction.getTarget().getPosition();
		abb.setTarget(true);

		AbstractBasicBlock abb1 = instructionNodeMap.get(currentHandle.getPosition());
		assert abb1 != null : "instructionNodeMap returned null!";

		if (abb1 instanceof LoopBasicBlock) {
			/**
			 * Currently processed node is a loop node. This 
			 * node can not be skipped during transition 
			 * building, because it is already added to the 
			 * instruction graph and has to be connected 
			 * into the microinstruction control flow.
			 */
			LoopBasicBlock loopBasicBlock = (LoopBasicBlock) abb1;
			LoopBound loopBound = loopBasicBlock.getLoopBound();
			// A loop block's branch edge goes back to the loop's target node instead of the
			// bytecode target.
			currentInstructionGraph.addEdge(loopBasicBlock, loopBound.getTargetNode());

			if (!Options.PRECISE_LOOP) {
				/**
				 * Detect loop exit nodes. FIXME This is an imprecise approach, which can be 
				 * replaced by a precise approach in the future.
				 */
				if (!loopBound.getExitNodeIterator().hasNext()) {
					findExitNodes(loopBound);
				}
			}
		} else if (abb1 instanceof IfBasicBlock) {
			/**
			 * Slice the if node from the graph and connect 
			 * linearized control flow to the next one.
			 */
			
			AbstractBasicBlock target = instructionNodeMap.get(instruction.getTarget().getPosition());
			assert target != null : "instructionNodeMap returned null!";
			
			// For an if block the fall-through successor comes from the next linked instruction,
			// since previousBasicBlock stays set.
			currentInstructionGraph.addEdge(abb1, target);
			
		} else {
			logger.severe("Unknown branching type. "+instruction);
		}

		// A goto never falls through, so the next instruction must not get an edge from this
		// block.
		if (instruction instanceof GotoInstruction) {
			previousBasicBlock = null;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.apache.bcel.generic.Visitor#visitCPInstruction(org.apache.bcel.generic.CPInstruction)
	 */
	/**
	 * Visit first path for bytecodes. This is mapped to 
	 * a (higher) micro instruction for native execution. 
	 * All occurrences of native methods are replaced by 
	 * dedicated JOP instructions. These have no BCEL 
	 * representation yet, so that own instructions are 
	 * defined and used for the micro instruction modeling.
	 * 
	 * @param instruction CPInstruction object.
	 */
	public void visitCPInstruction(CPInstruction instruction) {
		/*
		 * Substitute native instructions from 
		 * the Java representation to JOP 
		 * instructions using a mapping. 
		 */

		if (instruction instanceof InvokeInstruction) {
			InvokeInstruction invokeInstruction = (InvokeInstruction) instruction;
			// Needed to resolve the called class, name and signature from constant pool indices.
			ConstantPoolGen cpg = new ConstantPoolGen(currentMethod.getConstantPool());
			String calledClassName = invokeInstruction.getReferenceType(cpg).toString();
			String calledMethodName = invokeInstruction.getMethodName(cpg);
			String calledMethodSignature = invokeInstruction.getSignature(cpg);

			// Only calls to the JOP native class are replaced; all other CP instructions are
			// linked unchanged.
			if (calledClassName.equals(Constants.JOP_NATIVE)) {
				AbstractBasicBlock abb = instructionNodeMap.get(currentHandle.getPosition());
				assert abb != null : "instructionNodeMap returned null!";
				
				/**
				 * Replace the native instruction with a dummy 
				 * bytecode try to link native methods with JOP
				 * bytecodes using a map.
				 */
				InstructionHandle il = abb.getBytecodes().get(0);
				// The first bytecode of the block is overwritten, so later stages see the JOP
				// native opcode in place of the invoke.
				il.setInstruction(getNativeBytecode(calledClassName,calledMethodName,calledMethodSignature));
			}
		}
		// Native calls are linked like any other instruction after the replacement.
		linkToPrevious(instruction);
	}

	/**
	 * Native Instruction generation from BCEL Instruction.
	 * A very limited set of native opcodes of JOP is supported.
	 * Only the opcodes provided by JOP should be used, which 
	 * must be mapped using the NATIVE_METHOD_OPCODE map.
	 * @param className Java class name of the called method.
	 * @param methodName Name of the called method.
	 * @param methodSignature Signature of the called method.
	 * @return Instruction object.
	 */
	private Instruction getNativeBytecode(String className, String methodName, String methodSignature) {
		// Lookup is by method name only; class name and signature are used only in the log
		// message.
		Short opcode = Constants.NATIVE_METHOD_OPCODE.get(methodName);
		if (opcode != null) {
			// The opcode comes from NATIVE_METHOD_OPCODE, so adding a native method needs a new
			// entry there.
			return new NativeInstruction(opcode);
		} else {
			logger.severe("unknown native method: " + className + "." + methodName + methodSignature
					+ " adding nop instead. Method: " + currentMethodTarget.getCanonicalName());
			
			/*
			 * It is possibly that the naming of a native 
			 * instruction call has changed or that a new 
			 * instruction is missing in the mapping.
			 * Therefore it is still translated to a 
			 * JOP bytecode.
			 */
			return new NativeInstruction(Constants.JOPSYS_NOP);
		}
	}

	/**
	 * Method for return instructions. The return instruction is linked
	 * to the exit node of the method.
	 * @param instruction ReturnInstruction object.
	 */
	public void visitReturnInstruction(ReturnInstruction instruction) {
			// The return is linked into the flow first, then connected to the exit node.
			linkToPrevious(instruction);
			AbstractBasicBlock abb = instructionNodeMap.get(currentHandle.getPosition());
			assert abb != null : "instructionNodeMap returned null!";

			currentInstructionGraph.addEdge(abb, exitNode);
			// Code after a return is reached only by branch edges, so no fall-through edge may
			// start here.
			previousBasicBlock = null;
	}
	
	/**
	 * Method for ATHROW instructions. Currently it is not recognized if this is the last instruction. 
	 * Further the exception handling is not implemented. Therefore not connected instructions are totally skipped.
	 * @param instruction ATHROW BCEL bytecode.
	 */
	public void visitATHROW(ATHROW instruction) {
	}
	
	/**
	 * Visitor method for the BREAKPOINT instruction.
	 * @param instruction BREAKPOINT BCEL bytecode.
	 */
	public void visitBREAKPOINT(BREAKPOINT instruction) {
		// BREAKPOINT is linked like a plain instruction.
		linkToPrevious(instruction);
	}
	
	/**
	 * Visitor method for the IMPDEP1 extra bytecode, which is ignored.
	 */
	public void visitIMPDEP1(IMPDEP1 instruction) {
	}

	/**
	 * Visitor method for the IMPDEP2 extra bytecode.
	 */
	public void visitIMPDEP2(IMPDEP2 instruction) {
		// IMPDEP2 is linked like a plain instruction, unlike IMPDEP1 which is ignored.
		linkToPrevious(instruction);
	}

	/**
	 * Visitor method for the RET bytecode.
	 * @param instruction RET bytecode object.
	 */
	public void visitRET(RET instruction) {
		linkToPrevious(instruction);
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitACONST_NULL(org.apache.bcel.generic.ACONST_NULL)
	 */
	public void visitACONST_NULL(ACONST_NULL instruction) {
		// Each of the following generic visitors links its instruction; BCEL calls exactly one of
		// them per instruction kind, so the opcode-specific visitors stay empty.
		linkToPrevious(instruction);		
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitARRAYLENGTH(org.apache.bcel.generic.ARRAYLENGTH)
	 */
	public void visitARRAYLENGTH(ARRAYLENGTH instruction) {
		linkToPrevious(instruction);		
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitArithmeticInstruction(org.apache.bcel.generic.ArithmeticInstruction)
	 */
	public void visitArithmeticInstruction(ArithmeticInstruction instruction) {
		linkToPrevious(instruction);		
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitArrayInstruction(org.apache.bcel.generic.ArrayInstruction)
	 */
	public void visitArrayInstruction(ArrayInstruction instruction) {
		linkToPrevious(instruction);		
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitBIPUSH(org.apache.bcel.generic.BIPUSH)
	 */
	public void visitBIPUSH(BIPUSH instruction) {
		linkToPrevious(instruction);		
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitConversionInstruction(org.apache.bcel.generic.ConversionInstruction)
	 */
	public void visitConversionInstruction(ConversionInstruction instruction) {
		linkToPrevious(instruction);		
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitDCMPG(org.apache.bcel.generic.DCMPG)
	 */
	public void visitDCMPG(DCMPG instruction) {
		linkToPrevious(instruction);		
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitDCMPL(org.apache.bcel.generic.DCMPL)
	 */
	public void visitDCMPL(DCMPL instruction) {
		linkToPrevious(instruction);		
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitDCONST(org.apache.bcel.generic.DCONST)
	 */
	public void visitDCONST(DCONST instruction) {
		linkToPrevious(instruction);		
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitFCMPG(org.apache.bcel.generic.FCMPG)
	 */
	public void visitFCMPG(FCMPG instruction) {
		linkToPrevious(instruction);		
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitFCMPL(org.apache.bcel.generic.FCMPL)
	 */
	public void visitFCMPL(FCMPL instruction) {
		linkToPrevious(instruction);		
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitFCONST(org.apache.bcel.generic.FCONST)
	 */
	public void visitFCONST(FCONST instruction) {
		linkToPrevious(instruction);		
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitICONST(org.apache.bcel.generic.ICONST)
	 */
	public void visitICONST(ICONST instruction) {
		linkToPrevious(instruction);		
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitLCMP(org.apache.bcel.generic.LCMP)
	 */
	public void visitLCMP(LCMP instruction) {
		linkToPrevious(instruction);		
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitLCONST(org.apache.bcel.generic.LCONST)
	 */
	public void visitLCONST(LCONST instruction) {
		linkToPrevious(instruction);		
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitLocalVariableInstruction(org.apache.bcel.generic.LocalVariableInstruction)
	 */
	public void visitLocalVariableInstruction(LocalVariableInstruction instruction) {
		linkToPrevious(instruction);		
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitMONITORENTER(org.apache.bcel.generic.MONITORENTER)
	 */
	public void visitMONITORENTER(MONITORENTER instruction) {
		linkToPrevious(instruction);		
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitMONITOREXIT(org.apache.bcel.generic.MONITOREXIT)
	 */
	public void visitMONITOREXIT(MONITOREXIT instruction) {
		linkToPrevious(instruction);		
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitNEWARRAY(org.apache.bcel.generic.NEWARRAY)
	 */
	public void visitNEWARRAY(NEWARRAY instruction) {
		linkToPrevious(instruction);		
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitNOP(org.apache.bcel.generic.NOP)
	 */
	public void visitNOP(NOP instruction) {
		linkToPrevious(instruction);		
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitSIPUSH(org.apache.bcel.generic.SIPUSH)
	 */
	public void visitSIPUSH(SIPUSH instruction) {
		linkToPrevious(instruction);		
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitStackInstruction(org.apache.bcel.generic.StackInstruction)
	 */
	public void visitStackInstruction(StackInstruction instruction) {
		linkToPrevious(instruction);		
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitStackProducer(org.apache.bcel.generic.StackProducer)
	 */
	public void visitStackProducer(StackProducer instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitStoreInstruction(org.apache.bcel.generic.StoreInstruction)
	 */
	public void visitStoreInstruction(StoreInstruction instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitTABLESWITCH(org.apache.bcel.generic.TABLESWITCH)
	 */
	public void visitTABLESWITCH(TABLESWITCH instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitTypedInstruction(org.apache.bcel.generic.TypedInstruction)
	 */
	public void visitTypedInstruction(TypedInstruction instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitUnconditionalBranch(org.apache.bcel.generic.UnconditionalBranch)
	 */
	public void visitUnconditionalBranch(UnconditionalBranch instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitVariableLengthInstruction(org.apache.bcel.generic.VariableLengthInstruction)
	 */
	public void visitVariableLengthInstruction(VariableLengthInstruction instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitAALOAD(org.apache.bcel.generic.AALOAD)
	 */
	public void visitAALOAD(AALOAD instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitAASTORE(org.apache.bcel.generic.AASTORE)
	 */
	public void visitAASTORE(AASTORE instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitALOAD(org.apache.bcel.generic.ALOAD)
	 */
	public void visitALOAD(ALOAD instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitANEWARRAY(org.apache.bcel.generic.ANEWARRAY)
	 */
	public void visitANEWARRAY(ANEWARRAY instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitARETURN(org.apache.bcel.generic.ARETURN)
	 */
	public void visitARETURN(ARETURN instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitASTORE(org.apache.bcel.generic.ASTORE)
	 */
	public void visitASTORE(ASTORE instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitAllocationInstruction(org.apache.bcel.generic.AllocationInstruction)
	 */
	public void visitAllocationInstruction(AllocationInstruction instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitBALOAD(org.apache.bcel.generic.BALOAD)
	 */
	public void visitBALOAD(BALOAD instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitBASTORE(org.apache.bcel.generic.BASTORE)
	 */
	public void visitBASTORE(BASTORE instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitCALOAD(org.apache.bcel.generic.CALOAD)
	 */
	public void visitCALOAD(CALOAD instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitCASTORE(org.apache.bcel.generic.CASTORE)
	 */
	public void visitCASTORE(CASTORE instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitCHECKCAST(org.apache.bcel.generic.CHECKCAST)
	 */
	public void visitCHECKCAST(CHECKCAST instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitConstantPushInstruction(org.apache.bcel.generic.ConstantPushInstruction)
	 */
	public void visitConstantPushInstruction(ConstantPushInstruction instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitD2F(org.apache.bcel.generic.D2F)
	 */
	public void visitD2F(D2F instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitD2I(org.apache.bcel.generic.D2I)
	 */
	public void visitD2I(D2I instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitD2L(org.apache.bcel.generic.D2L)
	 */
	public void visitD2L(D2L instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitDADD(org.apache.bcel.generic.DADD)
	 */
	public void visitDADD(DADD instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitDALOAD(org.apache.bcel.generic.DALOAD)
	 */
	public void visitDALOAD(DALOAD instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitDASTORE(org.apache.bcel.generic.DASTORE)
	 */
	public void visitDASTORE(DASTORE instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitDDIV(org.apache.bcel.generic.DDIV)
	 */
	public void visitDDIV(DDIV instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitDLOAD(org.apache.bcel.generic.DLOAD)
	 */
	public void visitDLOAD(DLOAD instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitDMUL(org.apache.bcel.generic.DMUL)
	 */
	public void visitDMUL(DMUL instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitDNEG(org.apache.bcel.generic.DNEG)
	 */
	public void visitDNEG(DNEG instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitDREM(org.apache.bcel.generic.DREM)
	 */
	public void visitDREM(DREM instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitDRETURN(org.apache.bcel.generic.DRETURN)
	 */
	public void visitDRETURN(DRETURN instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitDSTORE(org.apache.bcel.generic.DSTORE)
	 */
	public void visitDSTORE(DSTORE instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitDSUB(org.apache.bcel.generic.DSUB)
	 */
	public void visitDSUB(DSUB instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitDUP(org.apache.bcel.generic.DUP)
	 */
	public void visitDUP(DUP instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitDUP2(org.apache.bcel.generic.DUP2)
	 */
	public void visitDUP2(DUP2 instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitDUP2_X1(org.apache.bcel.generic.DUP2_X1)
	 */
	public void visitDUP2_X1(DUP2_X1 instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitDUP2_X2(org.apache.bcel.generic.DUP2_X2)
	 */
	public void visitDUP2_X2(DUP2_X2 instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitDUP_X1(org.apache.bcel.generic.DUP_X1)
	 */
	public void visitDUP_X1(DUP_X1 instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitDUP_X2(org.apache.bcel.generic.DUP_X2)
	 */
	public void visitDUP_X2(DUP_X2 instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitExceptionThrower(org.apache.bcel.generic.ExceptionThrower)
	 */
	public void visitExceptionThrower(ExceptionThrower instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitF2D(org.apache.bcel.generic.F2D)
	 */
	public void visitF2D(F2D instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitF2I(org.apache.bcel.generic.F2I)
	 */
	public void visitF2I(F2I instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitF2L(org.apache.bcel.generic.F2L)
	 */
	public void visitF2L(F2L instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitFADD(org.apache.bcel.generic.FADD)
	 */
	public void visitFADD(FADD instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitFALOAD(org.apache.bcel.generic.FALOAD)
	 */
	public void visitFALOAD(FALOAD instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitFASTORE(org.apache.bcel.generic.FASTORE)
	 */
	public void visitFASTORE(FASTORE instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitFDIV(org.apache.bcel.generic.FDIV)
	 */
	public void visitFDIV(FDIV instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitFLOAD(org.apache.bcel.generic.FLOAD)
	 */
	public void visitFLOAD(FLOAD instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitFMUL(org.apache.bcel.generic.FMUL)
	 */
	public void visitFMUL(FMUL instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitFNEG(org.apache.bcel.generic.FNEG)
	 */
	public void visitFNEG(FNEG instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitFREM(org.apache.bcel.generic.FREM)
	 */
	public void visitFREM(FREM instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitFRETURN(org.apache.bcel.generic.FRETURN)
	 */
	public void visitFRETURN(FRETURN instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitFSTORE(org.apache.bcel.generic.FSTORE)
	 */
	public void visitFSTORE(FSTORE instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitFSUB(org.apache.bcel.generic.FSUB)
	 */
	public void visitFSUB(FSUB instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitFieldInstruction(org.apache.bcel.generic.FieldInstruction)
	 */
	public void visitFieldInstruction(FieldInstruction instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitFieldOrMethod(org.apache.bcel.generic.FieldOrMethod)
	 */
	public void visitFieldOrMethod(FieldOrMethod instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitGETFIELD(org.apache.bcel.generic.GETFIELD)
	 */
	public void visitGETFIELD(GETFIELD instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitGETSTATIC(org.apache.bcel.generic.GETSTATIC)
	 */
	public void visitGETSTATIC(GETSTATIC instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitGOTO(org.apache.bcel.generic.GOTO)
	 */
	public void visitGOTO(GOTO instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitGOTO_W(org.apache.bcel.generic.GOTO_W)
	 */
	public void visitGOTO_W(GOTO_W instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitGotoInstruction(org.apache.bcel.generic.GotoInstruction)
	 */
	public void visitGotoInstruction(GotoInstruction instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitI2B(org.apache.bcel.generic.I2B)
	 */
	public void visitI2B(I2B instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitI2C(org.apache.bcel.generic.I2C)
	 */
	public void visitI2C(I2C instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitI2D(org.apache.bcel.generic.I2D)
	 */
	public void visitI2D(I2D instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitI2F(org.apache.bcel.generic.I2F)
	 */
	public void visitI2F(I2F instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitI2L(org.apache.bcel.generic.I2L)
	 */
	public void visitI2L(I2L instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitI2S(org.apache.bcel.generic.I2S)
	 */
	public void visitI2S(I2S instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitIADD(org.apache.bcel.generic.IADD)
	 */
	public void visitIADD(IADD instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitIALOAD(org.apache.bcel.generic.IALOAD)
	 */
	public void visitIALOAD(IALOAD instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitIAND(org.apache.bcel.generic.IAND)
	 */
	public void visitIAND(IAND instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitIASTORE(org.apache.bcel.generic.IASTORE)
	 */
	public void visitIASTORE(IASTORE instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitIDIV(org.apache.bcel.generic.IDIV)
	 */
	public void visitIDIV(IDIV instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitIFEQ(org.apache.bcel.generic.IFEQ)
	 */
	public void visitIFEQ(IFEQ instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitIFGE(org.apache.bcel.generic.IFGE)
	 */
	public void visitIFGE(IFGE instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitIFGT(org.apache.bcel.generic.IFGT)
	 */
	public void visitIFGT(IFGT instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitIFLE(org.apache.bcel.generic.IFLE)
	 */
	public void visitIFLE(IFLE instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitIFLT(org.apache.bcel.generic.IFLT)
	 */
	public void visitIFLT(IFLT instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitIFNE(org.apache.bcel.generic.IFNE)
	 */
	public void visitIFNE(IFNE instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitIFNONNULL(org.apache.bcel.generic.IFNONNULL)
	 */
	public void visitIFNONNULL(IFNONNULL instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitIFNULL(org.apache.bcel.generic.IFNULL)
	 */
	public void visitIFNULL(IFNULL instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitIF_ACMPEQ(org.apache.bcel.generic.IF_ACMPEQ)
	 */
	public void visitIF_ACMPEQ(IF_ACMPEQ instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitIF_ACMPNE(org.apache.bcel.generic.IF_ACMPNE)
	 */
	public void visitIF_ACMPNE(IF_ACMPNE instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitIF_ICMPEQ(org.apache.bcel.generic.IF_ICMPEQ)
	 */
	public void visitIF_ICMPEQ(IF_ICMPEQ instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitIF_ICMPGE(org.apache.bcel.generic.IF_ICMPGE)
	 */
	public void visitIF_ICMPGE(IF_ICMPGE instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitIF_ICMPGT(org.apache.bcel.generic.IF_ICMPGT)
	 */
	public void visitIF_ICMPGT(IF_ICMPGT instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitIF_ICMPLE(org.apache.bcel.generic.IF_ICMPLE)
	 */
	public void visitIF_ICMPLE(IF_ICMPLE instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitIF_ICMPLT(org.apache.bcel.generic.IF_ICMPLT)
	 */
	public void visitIF_ICMPLT(IF_ICMPLT instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitIF_ICMPNE(org.apache.bcel.generic.IF_ICMPNE)
	 */
	public void visitIF_ICMPNE(IF_ICMPNE instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitIINC(org.apache.bcel.generic.IINC)
	 */
	public void visitIINC(IINC instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitILOAD(org.apache.bcel.generic.ILOAD)
	 */
	public void visitILOAD(ILOAD instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitIMUL(org.apache.bcel.generic.IMUL)
	 */
	public void visitIMUL(IMUL instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitINEG(org.apache.bcel.generic.INEG)
	 */
	public void visitINEG(INEG instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitINSTANCEOF(org.apache.bcel.generic.INSTANCEOF)
	 */
	public void visitINSTANCEOF(INSTANCEOF instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitINVOKEINTERFACE(org.apache.bcel.generic.INVOKEINTERFACE)
	 */
	public void visitINVOKEINTERFACE(INVOKEINTERFACE instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitINVOKESPECIAL(org.apache.bcel.generic.INVOKESPECIAL)
	 */
	public void visitINVOKESPECIAL(INVOKESPECIAL instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitINVOKESTATIC(org.apache.bcel.generic.INVOKESTATIC)
	 */
	public void visitINVOKESTATIC(INVOKESTATIC instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitINVOKEVIRTUAL(org.apache.bcel.generic.INVOKEVIRTUAL)
	 */
	public void visitINVOKEVIRTUAL(INVOKEVIRTUAL instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitIOR(org.apache.bcel.generic.IOR)
	 */
	public void visitIOR(IOR instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitIREM(org.apache.bcel.generic.IREM)
	 */
	public void visitIREM(IREM instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitIRETURN(org.apache.bcel.generic.IRETURN)
	 */
	public void visitIRETURN(IRETURN instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitISHL(org.apache.bcel.generic.ISHL)
	 */
	public void visitISHL(ISHL instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitISHR(org.apache.bcel.generic.ISHR)
	 */
	public void visitISHR(ISHR instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitISTORE(org.apache.bcel.generic.ISTORE)
	 */
	public void visitISTORE(ISTORE instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitISUB(org.apache.bcel.generic.ISUB)
	 */
	public void visitISUB(ISUB instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitIUSHR(org.apache.bcel.generic.IUSHR)
	 */
	public void visitIUSHR(IUSHR instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitIXOR(org.apache.bcel.generic.IXOR)
	 */
	public void visitIXOR(IXOR instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitIfInstruction(org.apache.bcel.generic.IfInstruction)
	 */
	public void visitIfInstruction(IfInstruction instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitInvokeInstruction(org.apache.bcel.generic.InvokeInstruction)
	 */
	public void visitInvokeInstruction(InvokeInstruction instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitJSR(org.apache.bcel.generic.JSR)
	 */
	public void visitJSR(JSR instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitJSR_W(org.apache.bcel.generic.JSR_W)
	 */
	public void visitJSR_W(JSR_W instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitJsrInstruction(org.apache.bcel.generic.JsrInstruction)
	 */
	public void visitJsrInstruction(JsrInstruction instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitL2D(org.apache.bcel.generic.L2D)
	 */
	public void visitL2D(L2D instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitL2F(org.apache.bcel.generic.L2F)
	 */
	public void visitL2F(L2F instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitL2I(org.apache.bcel.generic.L2I)
	 */
	public void visitL2I(L2I instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitLADD(org.apache.bcel.generic.LADD)
	 */
	public void visitLADD(LADD instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitLALOAD(org.apache.bcel.generic.LALOAD)
	 */
	public void visitLALOAD(LALOAD instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitLAND(org.apache.bcel.generic.LAND)
	 */
	public void visitLAND(LAND instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitLASTORE(org.apache.bcel.generic.LASTORE)
	 */
	public void visitLASTORE(LASTORE instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitLDC(org.apache.bcel.generic.LDC)
	 */
	public void visitLDC(LDC instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitLDC2_W(org.apache.bcel.generic.LDC2_W)
	 */
	public void visitLDC2_W(LDC2_W instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitLDIV(org.apache.bcel.generic.LDIV)
	 */
	public void visitLDIV(LDIV instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitLLOAD(org.apache.bcel.generic.LLOAD)
	 */
	public void visitLLOAD(LLOAD instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitLMUL(org.apache.bcel.generic.LMUL)
	 */
	public void visitLMUL(LMUL instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitLNEG(org.apache.bcel.generic.LNEG)
	 */
	public void visitLNEG(LNEG instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitLOOKUPSWITCH(org.apache.bcel.generic.LOOKUPSWITCH)
	 */
	public void visitLOOKUPSWITCH(LOOKUPSWITCH instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitLOR(org.apache.bcel.generic.LOR)
	 */
	public void visitLOR(LOR instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitLREM(org.apache.bcel.generic.LREM)
	 */
	public void visitLREM(LREM instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitLRETURN(org.apache.bcel.generic.LRETURN)
	 */
	public void visitLRETURN(LRETURN instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitLSHL(org.apache.bcel.generic.LSHL)
	 */
	public void visitLSHL(LSHL instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitLSHR(org.apache.bcel.generic.LSHR)
	 */
	public void visitLSHR(LSHR instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitLSTORE(org.apache.bcel.generic.LSTORE)
	 */
	public void visitLSTORE(LSTORE instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitLSUB(org.apache.bcel.generic.LSUB)
	 */
	public void visitLSUB(LSUB instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitLUSHR(org.apache.bcel.generic.LUSHR)
	 */
	public void visitLUSHR(LUSHR instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitLXOR(org.apache.bcel.generic.LXOR)
	 */
	public void visitLXOR(LXOR instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitLoadClass(org.apache.bcel.generic.LoadClass)
	 */
	public void visitLoadClass(LoadClass instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitLoadInstruction(org.apache.bcel.generic.LoadInstruction)
	 */
	public void visitLoadInstruction(LoadInstruction instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitMULTIANEWARRAY(org.apache.bcel.generic.MULTIANEWARRAY)
	 */
	public void visitMULTIANEWARRAY(MULTIANEWARRAY instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitNEW(org.apache.bcel.generic.NEW)
	 */
	public void visitNEW(NEW instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitPOP(org.apache.bcel.generic.POP)
	 */
	public void visitPOP(POP instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitPOP2(org.apache.bcel.generic.POP2)
	 */
	public void visitPOP2(POP2 instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitPUTFIELD(org.apache.bcel.generic.PUTFIELD)
	 */
	public void visitPUTFIELD(PUTFIELD instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitPUTSTATIC(org.apache.bcel.generic.PUTSTATIC)
	 */
	public void visitPUTSTATIC(PUTSTATIC instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitPopInstruction(org.apache.bcel.generic.PopInstruction)
	 */
	public void visitPopInstruction(PopInstruction instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitPushInstruction(org.apache.bcel.generic.PushInstruction)
	 */
	public void visitPushInstruction(PushInstruction instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitRETURN(org.apache.bcel.generic.RETURN)
	 */
	public void visitRETURN(RETURN instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitSALOAD(org.apache.bcel.generic.SALOAD)
	 */
	public void visitSALOAD(SALOAD instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitSASTORE(org.apache.bcel.generic.SASTORE)
	 */
	public void visitSASTORE(SASTORE instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitSWAP(org.apache.bcel.generic.SWAP)
	 */
	public void visitSWAP(SWAP instruction) {
	}

	/* (non-Javadoc)
	 * @see org.apache.bcel.generic.Visitor#visitStackConsumer(org.apache.bcel.generic.StackConsumer)
	 */
	public void visitStackConsumer(StackConsumer instruction) {
	}

}
