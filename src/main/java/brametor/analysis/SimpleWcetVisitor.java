package brametor.analysis;

import static brametor.generator.Constants.JOPSYS_COND_MOVE;
import static brametor.generator.Constants.JOPSYS_EXT2INT;
import static brametor.generator.Constants.JOPSYS_GETSP;
import static brametor.generator.Constants.JOPSYS_GETVP;
import static brametor.generator.Constants.JOPSYS_INT2EXT;
import static brametor.generator.Constants.JOPSYS_INVOKE;
import static brametor.generator.Constants.JOPSYS_NOP;
import static brametor.generator.Constants.JOPSYS_RD;
import static brametor.generator.Constants.JOPSYS_RDINT;
import static brametor.generator.Constants.JOPSYS_RDMEM;
import static brametor.generator.Constants.JOPSYS_SETSP;
import static brametor.generator.Constants.JOPSYS_SETVP;
import static brametor.generator.Constants.JOPSYS_WR;
import static brametor.generator.Constants.JOPSYS_WRINT;
import static brametor.generator.Constants.JOPSYS_WRMEM;

import java.util.List;

import org.apache.bcel.Constants;
import org.apache.bcel.generic.Instruction;
import org.apache.bcel.generic.InstructionHandle;

import brametor.Options;
import brametor.exceptions.NotImplementedException;
import brametor.tir.basicblocks.AbstractBasicBlock;
import brametor.tir.basicblocks.AbstractBasicBlockVisitor;
import brametor.tir.methods.MethodInformation;

/**
 * Assigns a cycle count to every bytecode in each basic block and stores the block's sum on the
 * block. Opcodes with no known count raise NotImplementedException inside getWCET, and the visitor
 * catches it.
 */
public class SimpleWcetVisitor extends AbstractBasicBlockVisitor {

	MethodInformation methodInfo;
	
	/**
	 * Cycle counts shared by the single-byte local loads and constant pushes (r) and the
	 * single-byte local stores (w). Changing either value changes every case that uses it.
	 */
	public static final int r = 1;
	public static final int w = 1;
	/**
	 * Word count used as the burst length in calculateI. The JOPSYS_INT2EXT and JOPSYS_EXT2INT
	 * cases of getWCET also assign to it, so after either runs it holds 192 for the rest of this
	 * visitor's life.
	 */
	public int n;
	
	
	public SimpleWcetVisitor(MethodInformation methodInfo){
		this.methodInfo = methodInfo;
		// number of 4-byte words of the method bytecode, rounded up
		this.n = (methodInfo.getBytecodeSize() + 3) / 4;
	}
	
	// Calculate the WCET of all basic blocks
	public void defaultVisit(final AbstractBasicBlock s)
	{
		// The instructions are summed in list order. The order does not change the total, since
		// each cost depends only on the opcode.
		List<InstructionHandle> ilist = s.getBytecodes();
		int wcet = 0;
		
		for(InstructionHandle ih : ilist){
			try {
				// An instruction without a known cost adds nothing to the total, so the stored sum
				// leaves such instructions out. Any remaining instructions in the block are still
				// counted.
				wcet += getWCET(ih.getInstruction());
			} catch (NotImplementedException e) {
				// The message is only printed when REPORT_MISSING_WCET is set. Otherwise unknown
				// instructions are skipped silently.
				if(Options.REPORT_MISSING_WCET){
					System.err.println(e.getMessage());
				}				
			}
		}	
		
		// This replaces any earlier value on the block, so visiting the same block twice yields
		// the same result rather than a doubled one.
		s.setWCET(wcet);
	}

	/**
	 * Calculates the number of clock cycles I for an instruction
	 * 
	 * @return I
	 */
	public static int calculateI(boolean hit, int n) {
		// This value is never changed, so a miss always costs 6 + 2 * (n + 1). For example, n = 3
		// gives 6 + 4 * 2 = 14 cycles. A hit costs 4 regardless of n.
		int extra = 0;
		int result = -1;
		if (n <= 0) {
			System.err.println("n not set!");
			System.exit(-1);
		}

		if (hit) {
			result = 4; // it takes 4 clock cycles to perform a hit when not
							// bursting
		} else {
			// On a miss, I consists of 6 clock cycles using the first read data
			// plus
			// 2 clock cycles for bursted reads based on number of words
			// possibly
			// an extra clock cycle if the bursted address is to a new page
			result =  6 + ((n + 1) * (2 + extra));
		}
		return result;
	}
	
	/**
	 * @param instruction
	 * @return the WCET of the instruction in clock cycles
	 * @throws NotImplementedException if no WCET is known for the instruction
	 */
	int getWCET(final Instruction instruction) throws NotImplementedException {
		// Every case either sets this and breaks or throws. The initial 0 is only returned if a
		// case breaks without setting it.
		int wcet = 0;
		// Cases that share a cost are listed separately, apart from the ICONST group. Each one can
		// therefore be changed on its own without touching its neighbours.
		switch (instruction.getOpcode()) {
		// The aaload instruction loads onto the stack a reference from an array. The index
		// of the reference to load is taken from the stack and must be of type int. The array
		// is a reference that is taken from the stack and must be of type reference. The
		// arrayref and index are popped from the stack; the reference in the array at index is then
		// retrieved and pushed onto the stack.
		case Constants.AALOAD:		{
			wcet = 10;
			break;
		}
		
		// The aastore instruction stores into a reference in an array. The value, a reference,
		// is taken from the stack and must be of type reference. The index of the array to store
		// to must be taken from the stack and must be of type int. The arrayref is taken from
		// the stack and must be of type reference. The arrayref, index and value are popped
		// from the stack; the reference value is stored into the array at index.
		case Constants.AASTORE:	{
			// Throwing here makes defaultVisit leave this instruction out of the block sum instead
			// of counting it as 0 by mistake in a later edit.
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");
		}
		
		// Pushes the constant null (a null reference) onto the operand stack.		
		case Constants.ACONST_NULL:	{
			// ACONST_NULL uses the same read cost r as the implicit-index loads.
			wcet = r;
			break;
		}
		
		// Load a reference onto the operand stack from the local variable. An
		// index is one byte unsigned to preceeding phrase "wide"
		case Constants.ALOAD:		{
			// The explicit-index form costs one cycle more than the implicit aload_<n> forms
			// below, which cost r = 1.
			wcet = 2;
			break;
		}
		
		// Load a reference onto the operand stack from local variables 0 to 3 
		// 
		// The aload_<n> instruction is the same as aload with an index of p, except that the
		// operand n is implicit. 
		case Constants.ALOAD_0:		
			wcet = r;
			break;
			
		case Constants.ALOAD_1:		
			wcet = r;
			break;

		case Constants.ALOAD_2:		
			wcet = r;
			break;

		case Constants.ALOAD_3:		
			wcet = r;
			break;

		//  The anewarray instruction creates a new array of references of length count
		//  and component type given by the class number.
		case Constants.ANEWARRAY:	{
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");
		}
		
		// The areturn instruction returns a reference from a method. The objectref
		// must be of type reference and must be the first of those on the operand stack. If no
		// exception is thrown, objectref is popped from the stack of the current frame and pushed
		// onto the operand stack of the frame of the invoker. Any other values on the operand
		// stack of the current method are discarded.
		case Constants.ARETURN:		{
			wcet = 23;
			break;
		}
		
		//The arraylength instruction gets the length of an array. The objectref must be of
		// type reference and must refer to an array. It is popped from the operand stack. The
		// length of the array it references is determined. That length is pushed onto the
		// operand stack as an int.
		case Constants.ARRAYLENGTH:	{
			wcet = 7;
			break;
		}
		
		//The astore index instruction stores a reference into a local variable index specified by
		// the unsigned byte following the phrasal "wide". 
		case Constants.ASTORE:		{
			wcet = 2; 
			break;
		}
		
		//The astore_<n> instruction is the same as astore, except that the operand n is
		//implicit. 
		case Constants.ASTORE_0:	{
			// The implicit-index stores all cost w. Change w rather than each case so that they
			// stay in step.
			wcet = w;
			break;
		}
		
		case Constants.ASTORE_1:	{
			wcet = w;
			break;
		}
		
		case Constants.ASTORE_2:	{
			wcet = w;
			break;
		}
		
		case Constants.ASTORE_3:	{
			wcet = w;
			break;
		}
		
		case Constants.ATHROW:		
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");
			
		case Constants.BALOAD:		
			wcet = 10;
			break;
			
		case Constants.BASTORE:		
			wcet = 13;
			break;
		
		case Constants.BIPUSH:		
			wcet = 2;
			break;
		
		case Constants.BREAKPOINT:	
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");

		case Constants.CALOAD:		
			wcet = 10;
			break;
			
		case Constants.CASTORE:		
			wcet = 13;
			break;

		case Constants.CHECKCAST:	{
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");
		}
		
		case Constants.D2F:			
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");

		case Constants.D2I:		
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");

		case Constants.D2L:			
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");

		case Constants.DADD:		
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");
		
		case Constants.DALOAD:		
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");

		case Constants.DASTORE:		
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");

		case Constants.DCMPG:		
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");

		case Constants.DCMPL:		
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");

		case Constants.DCONST_0:	
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");

		case Constants.DCONST_1:	
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");
			
		case Constants.DDIV:		
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");

		// DLOAD and slot 3 cost 11, while slots 0 to 2 cost 2. The same 2 and 11 split is repeated
		// for DSTORE, LLOAD and LSTORE, so these groups should be kept consistent with one
		// another.
		case Constants.DLOAD:		{
			wcet = 11;
			break;
		}

		case Constants.DLOAD_0		:	
			wcet = 2;
			break;

		case Constants.DLOAD_1	:		
			wcet = 2;
			break;

		case Constants.DLOAD_2	:		
			wcet = 2;
			break;

		case Constants.DLOAD_3		:	
			wcet = 11;
			break;

		case Constants.DMUL			:	
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");

		case Constants.DNEG			:	
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");

		case Constants.DREM		:		
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");
			
		// Returns of two-word values (DRETURN, LRETURN) cost 25, while one-word returns cost 23
		// and a void RETURN costs 21.
		case Constants.DRETURN	:		
			wcet = 25;
			break;

		case Constants.DSTORE	:		
			wcet = 11;
			break;

		case Constants.DSTORE_0		:	
			wcet = 2;
			break;

		case Constants.DSTORE_1		:	
			wcet = 2;
			break;

		case Constants.DSTORE_2		:	
			wcet = 2;
			break;

		case Constants.DSTORE_3		:	
			wcet = 11;
			break;

		case Constants.DSUB			:	
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");
			
		case Constants.DUP			:	{
			wcet = 1;
			break;
		}

		// The DUP family grows by two cycles each time the duplicated value is placed deeper:
		// DUP_X1 5, DUP_X2 7, DUP2 6, DUP2_X1 8, DUP2_X2 10.
		case Constants.DUP2			:	
			wcet = 6;
			break;

		case Constants.DUP2_X1		:	
			wcet = 8;
			break;

		case Constants.DUP2_X2		:	
			wcet = 10;
			break;

		case Constants.DUP_X1		:	{
			wcet = 5;
			break;
		}

		case Constants.DUP_X2		:	{
			wcet = 7;
			break;
		}

		case Constants.F2D			:	
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");

		case Constants.F2I			:	
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");

		case Constants.F2L			:	
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");

		case Constants.FADD			:	{
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");			
		}
		
		case Constants.FALOAD		:	
			wcet = 10;
			break;

		case Constants.FASTORE		:
			wcet = 13;
			break;

		case Constants.FCMPG		:	
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");

		case Constants.FCMPL		:	
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");

		case Constants.FCONST_0		:	
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");

		case Constants.FCONST_1		:	
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");

		case Constants.FCONST_2		:	
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");

		case Constants.FDIV			:	
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");

		case Constants.FLOAD		:	
			wcet = 2;
			break;

		case Constants.FLOAD_0		:	{
			wcet = 1;
			break;
		}

		case Constants.FLOAD_1		:	{
			wcet = 1;
			break;
		}

		case Constants.FLOAD_2		:	{
			wcet = 1;
			break;
		}

		case Constants.FLOAD_3		:	{
			wcet = 1;
			break;
		}
		
		case Constants.FMUL			:		
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");

		case Constants.FNEG			:	{
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");
		}
		
		case Constants.FREM			:	
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");
			
		case Constants.FRETURN		:	
			wcet = 23;
			break;
		
		// invokedynamic
		case 186:{
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");
		}

		// The invoke costs cover only the call instruction itself. The callee's own blocks are not
		// included in this sum.
		case Constants.INVOKEINTERFACE:			
			wcet = 118;
			break;
		
		case Constants.INVOKESPECIAL:			
			wcet = 75;
			break;
		
		case Constants.INVOKESTATIC:			
			wcet = 75;
			break;	
		
		case Constants.INVOKEVIRTUAL:			
			wcet = 102;
			break;	
			
		case Constants.NEW:			
			wcet = 100;
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");
		
		case Constants.FSTORE		:	
			wcet = 2;
			break;

		case Constants.FSTORE_0		:	
			wcet = 1;
			break;

		case Constants.FSTORE_1		:	
			wcet = 1;
			break;

		case Constants.FSTORE_2		:	
			wcet = 1;
			break;

		case Constants.FSTORE_3		:	
			wcet = 1;
			break;

		case Constants.FSUB			:
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");

		case Constants.GETFIELD		:	{
			wcet = 13;
			break;
		}

		case Constants.GETSTATIC	:	
			wcet = 14;
			break;
		
		case Constants.GOTO 		: 
			wcet = 4;
			break;

		case Constants.GOTO_W 		: 
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");

		// Pushed int onto the operand stack	
		case Constants.ICONST_M1 	: 
		case Constants.ICONST_0 	: 
		case Constants.ICONST_1 	: 
		case Constants.ICONST_2 	: 
		case Constants.ICONST_3 	: 
		case Constants.ICONST_4 	: 
		case Constants.ICONST_5 	: 		
			wcet = r;
			break;

		case Constants.I2B 			: 		
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");

		case Constants.I2C 			: 		
			wcet = 2;
			break;

		case Constants.I2D 			: 		
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");
			
		case Constants.I2F 			: 	
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");
			
		case Constants.I2L 			: 	{
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");
		}

		case Constants.I2S 			: 		
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");
			
		case Constants.IADD 		: 		
			wcet = 1;
			break;

		case Constants.IALOAD 	    : 		
			wcet = 10;
			break;
			
		case Constants.IAND 		: 		
			wcet = 1;
			break;

		case Constants.IASTORE 		: 	
			wcet = 13;
			break;
		
		case Constants.IDIV		    : 		
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");
			
		// All conditional branches cost 4, the same as GOTO, whether or not the branch is taken.
		case Constants.IF_ACMPEQ	: 		
			wcet = 4;
			break;
			
		case Constants.IF_ACMPNE	: 		
			wcet = 4;
			break;

		case Constants.IF_ICMPEQ 	: 		
			wcet = 4;
			break;

		case Constants.IF_ICMPGE 	: 		
			wcet = 4;
			break;

		case Constants.IF_ICMPGT 	: 		
			wcet = 4;
			break;
		
		case Constants.IF_ICMPLE	: 		
			wcet = 4;
			break;

		case Constants.IF_ICMPLT	: 		
			wcet = 4;
			break;

		case Constants.IF_ICMPNE 	: 		
			wcet = 4;
			break;

		case Constants.IFEQ 		: 		
			wcet = 4;
			break;

		case Constants.IFGE 		: 		
			wcet = 4;
			break;
			
		case Constants.IFGT 		: 		
			wcet = 4;
			break;

		case Constants.IFLE 		: 		
			wcet = 4;
			break;

		case Constants.IFLT 		: 		
			wcet = 4;
			break;

		case Constants.IFNE 		: 		
			wcet = 4;
			break;
		
		case Constants.IFNONNULL 	: 		
			wcet = 4;
			break;

		case Constants.IFNULL 		: 		
			wcet = 4;
			break;	
			
		case Constants.IINC 		: 		
			wcet = 8;
			break;	
			
		case Constants.ILOAD 		: 		
			wcet = 2;
			break;
			
		case Constants.ILOAD_0 		: 		
			wcet = r;
			break;
		
		case Constants.ILOAD_1 		: 		
			wcet = r;
			break;
			
		case Constants.ILOAD_2 		: 		
			wcet = r;
			break;
		
		case Constants.ILOAD_3 		: 		
			wcet = r;
			break;
			
		case Constants.IMUL 		: 		
			wcet = 19;
			break;
			
		case Constants.INEG 		: 		
			wcet = 4;
			break;
			
		case Constants.INSTANCEOF 		: 	
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");
			
		case Constants.IOR 				: 	
			wcet = 1;	
			break;
			
		case Constants.IREM 			: 		
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");
			
		case Constants.IRETURN 			: 		
			wcet = 23;
			break;
			
		case Constants.ISHL 			: 		
			wcet = 1;
			break;
			
		case Constants.ISHR 			: 		
			wcet = 1;
			break;
			
		case Constants.ISTORE 			: 		
			wcet = 2;
			break;
			
		case Constants.ISTORE_0 		: 		
			wcet = w;
			break;
			
		case Constants.ISTORE_1 		: 		
			wcet = w;
			break;
			
		case Constants.ISTORE_2 		:	
			wcet = w;
			break;
			
		case Constants.ISTORE_3 		: 	
			wcet = w;
			break;
			
		case Constants.ISUB 			: 	
			wcet = 1;
			break;
			
		case Constants.IUSHR 			: 	
			wcet = 1;
			break;
			
		case Constants.IXOR 			: 		
			wcet = 1;
			break;
			
		case Constants.JSR 				: 		
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");
			
		case Constants.JSR_W 			: 		
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");
		case Constants.L2D 				: 		
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");
		case Constants.L2F 				: 		
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");
		case Constants.L2I 				: 		
			wcet = 3;
			break;
			
		case Constants.LADD 			: 		
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");
			
		// Long array access is costed far above int array access: LALOAD is 47 against 10, and
		// LASTORE is 51 against 13.
		case Constants.LALOAD 			: 		
			wcet = 47;
			break;
		case Constants.LAND 			: 		
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");
		case Constants.LASTORE 			: 		
			wcet = 51;
			break;
		case Constants.LCMP 			: 		
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");
		case Constants.LCONST_0 		: 		
			wcet = 2;
			break;
		case Constants.LCONST_1 		: 		
			wcet = 2;
			break;
		case Constants.LDC 				: 		
			wcet = 8;
			break;
			
		case Constants.LDC2_W 			: 		
			wcet = 17;
			break;
		case Constants.LDC_W 			: 		
			wcet = 9;
			break;
		case Constants.LDIV 			: 		
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");
		case Constants.LLOAD 			: 		
			wcet = 11;
			break;
		case Constants.LLOAD_0 			: 		
			wcet = 2;
			break;
		case Constants.LLOAD_1 			: 		
			wcet = 2;
			break;
		case Constants.LLOAD_2 			: 		
			wcet = 2;
			break;
		case Constants.LLOAD_3 			: 		
			wcet = 11;
			break;
		case Constants.LMUL 			: 		
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");
		case Constants.LNEG 			: 		
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");
		case Constants.LOOKUPSWITCH 	: 	{	
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");
		}
		
		case Constants.LOR 				: 		
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");
		case Constants.LREM 			: 		
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");
		case Constants.LRETURN 			: 		
			wcet = 25;
			break;
		case Constants.LSHL 			: 		
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");
		case Constants.LSHR 			: 		
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");
		case Constants.LSTORE 			: 		
			wcet = 11;
			break;
		case Constants.LSTORE_0 		: 		
			wcet = 2;
			break;
		case Constants.LSTORE_1 		: 		
			wcet = 2;
			break;
		case Constants.LSTORE_2 		: 		
			wcet = 2;
			break;
		case Constants.LSTORE_3 		: 		
			wcet = 11;
			break;
		case Constants.LSUB 			: 		
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");
		case Constants.LUSHR 			: 		
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");
		case Constants.LXOR 			: 		
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");
			
		case Constants.MONITORENTER 	: 		
			wcet = 11;
			break;
		case Constants.MONITOREXIT 		: 		
			wcet = 14;
			break;
		case Constants.MULTIANEWARRAY 	: 		
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");
		
		case Constants.NEWARRAY 		: 
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");
			
		case Constants.NOP 				: 
			wcet = 1;
			break;
			
		case Constants.POP 				: 
			wcet = 1;
			break;
			
		case Constants.POP2 			: 		
			wcet = 2;
			break;
		case Constants.PUTFIELD 		: 		
			wcet = 15;
			break;
		
		case Constants.PUTSTATIC 		: 		
			wcet = 15;
			break;
			
		case Constants.RET 				:  
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");
			
		case Constants.RETURN 			: 		
			wcet = 21;
			break;
			
		case Constants.SALOAD 			: 		
			wcet = 10;
			break;
			
		case Constants.SASTORE 			: 	
			wcet = 13;
			break;
			
		case Constants.SIPUSH 			: 	
			wcet = 3;
			break;
			
		case Constants.SWAP 			: 		
			wcet = 4;
			break;
		case Constants.TABLESWITCH 		: 		
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");
		case Constants.WIDE 			: 		
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");
		case Constants.IMPDEP1 			: 		
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");
		case Constants.IMPDEP2 			: 		
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");

		// Opcodes 203 to 253 are not defined by the JVM specification
		case 203 : 
		case 204 : 
		case 205 : 
		case 206 : 
		case 207 : 
		case 208 : 
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");
		// The JOP native opcodes 209 to 223 (JOPSYS_RD to JOPSYS_COND_MOVE) that are not listed as
		// throwing get fixed cycle counts, like standard instructions.
		case JOPSYS_RD : 
			wcet = 5;
			break;
		case JOPSYS_WR : 
			wcet = 6;
			break;
		case JOPSYS_RDMEM : 
			wcet = 5;
			break;
		case JOPSYS_WRMEM : 
			wcet = 6;
			break;
		case JOPSYS_RDINT : 
			wcet = 3;
			break;
		case JOPSYS_WRINT : 
			wcet = 3;
			break;
		case JOPSYS_GETSP : 
			wcet = 3;
			break;
		case JOPSYS_SETSP : 
			wcet = 4;
			break;
		case JOPSYS_GETVP : 
			wcet = 1;
			break;
		case JOPSYS_SETVP : 
			wcet = 2;
			break;
		case JOPSYS_INT2EXT : 
			// The cost is fixed with n = 192, giving 15 + 192 * 23 = 4431 cycles. Because n is the
			// field, this assignment also overwrites the value set in the constructor.
			n = 192;
			wcet = 15 + n * 23;
			break;
		case JOPSYS_EXT2INT : 
			n = 192;
			wcet = 15 + n * 23;
			break;
		case JOPSYS_NOP : 
			wcet = 1;
			break;
		case JOPSYS_INVOKE : 
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");
		case JOPSYS_COND_MOVE : 
			wcet = 5;
			break;
		case 224 : 
		case 225 : 
		case 226 : 
		case 227 : 
		case 228 : 
		case 229 : 
		case 230 : 
		case 231 : 
		case 232 : 
		case 233 : 
		case 234 : 
		case 235 : 
		case 236 : 
		case 237 : 
		case 238 : 
		case 239 : 
		case 240 : 
		case 241 : 
		case 242 : 
		case 243 : 
		case 244 : 
		case 245 : 
		case 246 : 
		case 247 : 
		case 248 : 
		case 249 : 
		case 250 : 
		case 251 : 
		case 252 : 
		case 253 : 
			throw new NotImplementedException("wcet not known for [" + instruction.toString(true) + "]");
			 
		// Only opcodes not listed above reach here, and their message omits the instruction text.
		default : {
			throw new NotImplementedException("OPCODE NOT KNOWN");
		}
			
		
		}	
		
		return wcet;
	}	
	
}
