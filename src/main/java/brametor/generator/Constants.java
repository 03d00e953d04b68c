/*
 * Static flags, class names and lookup tables the generator uses to recognise SCJ and JOP
 * framework code and to map special instructions to methods. JOP system opcodes use the values 209
 * to 223, above the last standard JVM opcode and below impdep1. The tables are filled by static
 * initializers that run in textual order when the class loads. That order matters because
 * NATIVE_OPCODE_METHOD is built by inverting NATIVE_METHOD_OPCODE. Java opcodes come from the
 * statically imported BCEL constants, and JAVA_OPCODE_METHOD and JAVA_OPCODE_SIGNATURE share one
 * key set, so a name and a descriptor can be looked up for the same opcode.
 */
package brametor.generator;

import static org.apache.bcel.Constants.*;

import java.util.HashMap;
import java.util.Map;

/**
 * Constants that are used to describe expected calls of the scj/jop framework.
 * 
 * (e.g. class names to be checked for, opcodes of magic jvm/jop instructions,
 * ...)
 * 
 */
public class Constants {

	/**
	 * Being a final compile-time constant, any test on this flag is resolved when the code is
	 * compiled.
	 */
	public static final boolean INVOKEINTERFACEDEBUG = false;

	/**
	 * JVM method descriptor for a method that takes no arguments and returns boolean.
	 */
	public static String RUN_METHOD_SIGNATURE = "()Z";

	/**
	 * The class names below use the dotted fully qualified form, not the slash form used inside
	 * JVM descriptors.
	 */
	public static String SCJ_PACKAGE = "javax.scj";

	public static String SPORADIC_THREAD = "javax.scj.SporadicThread";

	public static String PERIODIC_THREAD = "javax.scj.PeriodicThread";

	public static String PERIODIC_PARAMETERS = "javax.scj.PeriodicParameters";

	public static String SPORADIC_PARAMETERS = "javax.scj.SporadicParameters";

	public static String RELATIVETIME = "javax.scj.RelativeTime";

	public static String RELATIVETIMEMICRO = "javax.scj.RelativeTimeMicro";

	public static String RELATIVETIMEMILLI = "javax.scj.RelativeTimeMilli";

	public static String RELATIVETIMENANO = "javax.scj.RelativeTimeNano";

	public static String RELATIVETIMESECONDS = "javax.scj.RelativeTimeSeconds";

	public static String RT_THREAD_ADAPTER = "javax.scj.RtThreadAdapter";

	public static String RT_SW_THREAD_ADAPTER = "javax.scj.RtSwEventAdapter";

	public static String REALTIME_SYSTEM = "javax.scj.RealtimeSystem";

	/**
	 * Unlike the entries around it, this joins a simple class name to a method name rather than
	 * giving a package-qualified class name.
	 */
	public static String REALTIME_SYSTEM_FIRE = "RealtimeSystem.fire";

	public static String JOP_NATIVE = "com.jopdesign.sys.Native";

	public static String JOP_JVM_CLASS = "com.jopdesign.sys.JVM";

	public static String JAVA_LANG_OBJECT = "java.lang.Object";

	public static final boolean USE_TIME_PERIODIC_THREAD = false;

	public static final String EXPONENTIAL_RATE_STR = "EXPRATE";

	/**
	 * Not final, unlike the flags around it, so it can be reassigned at run time and is read as a
	 * field rather than inlined by the compiler; the same holds for DISABLE_TASKS.
	 */
	public static boolean USE_WCET = false;

	public static boolean DISABLE_TASKS = false;

	// jop style read opcode
	public static final short JOPSYS_RD = 209;

	/**
	 * Write counterpart of JOPSYS_RD, reached through the native method name wr.
	 */
	public static final short JOPSYS_WR = 210;

	/**
	 * Opcodes 211 to 214 are the targets of the native methods rdMem, wrMem, rdIntMem and
	 * wrIntMem.
	 */
	public static final short JOPSYS_RDMEM = 211;

	public static final short JOPSYS_WRMEM = 212;

	public static final short JOPSYS_RDINT = 213;

	public static final short JOPSYS_WRINT = 214;

	// pushes jvm stack pointer on jvm stack
	public static final short JOPSYS_GETSP = 215;

	// pops top from jvm stack and sets jvm stack pointer
	public static final short JOPSYS_SETSP = 216;

	// pushes variable pointer (vp) on jvm stack
	public static final short JOPSYS_GETVP = 217;

	// pops top from jvm stack and sets variable pointer (vp)
	public static final short JOPSYS_SETVP = 218;

	// pops top (=int-adr), then pops extadr, then pops size
	public static final short JOPSYS_INT2EXT = 219;

	// pops top (=int-adr), then pops extadr, then pops size
	public static final short JOPSYS_EXT2INT = 220;

	// no operation
	public static final short JOPSYS_NOP = 221;

	/**
	 * Target of the native method invoke; no other name maps to 222, so the reverse lookup of 222
	 * gives back invoke.
	 */
	public static final short JOPSYS_INVOKE = 222;

	// pop3
	public static final short JOPSYS_COND_MOVE = 223;

	/**
	 * Contains all NativeJVM Methods that are translated into InstructionNodes
	 */
	public static final Map<String, Short> NATIVE_METHOD_OPCODE = new HashMap<String, Short>();
	static {
		// Each native method name maps to the opcode that stands for its call. The conversion
		// helpers such as makeLong, toInt and toObject, and also memCopy, all map to JOPSYS_NOP,
		// so several names share opcode 221.
		NATIVE_METHOD_OPCODE.put("rd", new Short(Constants.JOPSYS_RD));
		NATIVE_METHOD_OPCODE.put("wr", new Short(Constants.JOPSYS_WR));
		NATIVE_METHOD_OPCODE.put("rdMem", new Short(Constants.JOPSYS_RDMEM));
		NATIVE_METHOD_OPCODE.put("wrMem", new Short(Constants.JOPSYS_WRMEM));
		NATIVE_METHOD_OPCODE.put("rdIntMem", new Short(Constants.JOPSYS_RDINT));
		NATIVE_METHOD_OPCODE.put("wrIntMem", new Short(Constants.JOPSYS_WRINT));
		NATIVE_METHOD_OPCODE.put("getSP", new Short(Constants.JOPSYS_GETSP));
		NATIVE_METHOD_OPCODE.put("setSP", new Short(Constants.JOPSYS_SETSP));
		NATIVE_METHOD_OPCODE.put("getVP", new Short(Constants.JOPSYS_GETVP));
		NATIVE_METHOD_OPCODE.put("setVP", new Short(Constants.JOPSYS_SETVP));
		NATIVE_METHOD_OPCODE.put("int2extMem", new Short(
				Constants.JOPSYS_INT2EXT));
		NATIVE_METHOD_OPCODE.put("ext2intMem", new Short(
				Constants.JOPSYS_EXT2INT));
		NATIVE_METHOD_OPCODE.put("invoke", new Short(Constants.JOPSYS_INVOKE));
		NATIVE_METHOD_OPCODE.put("makeLong", new Short(Constants.JOPSYS_NOP));
		NATIVE_METHOD_OPCODE.put("toInt", new Short(Constants.JOPSYS_NOP));
		NATIVE_METHOD_OPCODE.put("toFloat", new Short(Constants.JOPSYS_NOP));
		NATIVE_METHOD_OPCODE.put("toObject", new Short(Constants.JOPSYS_NOP));
		NATIVE_METHOD_OPCODE
				.put("toIntArray", new Short(Constants.JOPSYS_NOP));
		NATIVE_METHOD_OPCODE.put("toLong", new Short(Constants.JOPSYS_NOP));
		NATIVE_METHOD_OPCODE.put("toInt", new Short(Constants.JOPSYS_NOP));
		NATIVE_METHOD_OPCODE.put("toDouble", new Short(Constants.JOPSYS_NOP));
		NATIVE_METHOD_OPCODE.put("memCopy", new Short(Constants.JOPSYS_NOP));
	}

	public static final Map<Short, String> NATIVE_OPCODE_METHOD = new HashMap<Short, String>();

	static {
		// Inverts NATIVE_METHOD_OPCODE. Names with an opcode of their own invert exactly; for
		// example, 211 gives rdMem. Because many names map to 221, the entry for 221 keeps
		// whichever of them the HashMap iteration visits last, and that order is unspecified.
		// JOPSYS_COND_MOVE has no method name, so 223 gets no entry here.
		for (String key : NATIVE_METHOD_OPCODE.keySet()) {
			NATIVE_OPCODE_METHOD.put(NATIVE_METHOD_OPCODE.get(key), key);
		}
	}

	public static final Map<Short, String> NATIVE_OPCODE_NAME = new HashMap<Short, String>();
	static {
		// Readable lowercase names for every JOPSYS opcode from 209 to 223, including 223, which
		// NATIVE_OPCODE_METHOD lacks; for example, 211 gives jopsys_rdmem.
		NATIVE_OPCODE_NAME.put(new Short(JOPSYS_RD), "jopsys_rd");
		NATIVE_OPCODE_NAME.put(new Short(JOPSYS_WR), "jopsys_wr");
		NATIVE_OPCODE_NAME.put(new Short(JOPSYS_RDMEM), "jopsys_rdmem");
		NATIVE_OPCODE_NAME.put(new Short(JOPSYS_WRMEM), "jopsys_wrmem");
		NATIVE_OPCODE_NAME.put(new Short(JOPSYS_RDINT), "jopsys_rdint");
		NATIVE_OPCODE_NAME.put(new Short(JOPSYS_WRINT), "jopsys_wrint");
		NATIVE_OPCODE_NAME.put(new Short(JOPSYS_GETSP), "jopsys_getsp");
		NATIVE_OPCODE_NAME.put(new Short(JOPSYS_SETSP), "jopsys_setsp");
		NATIVE_OPCODE_NAME.put(new Short(JOPSYS_GETVP), "jopsys_getvp");
		NATIVE_OPCODE_NAME.put(new Short(JOPSYS_SETVP), "jopsys_setvp");
		NATIVE_OPCODE_NAME.put(new Short(JOPSYS_INT2EXT), "jopsys_int2ext");
		NATIVE_OPCODE_NAME.put(new Short(JOPSYS_EXT2INT), "jopsys_ext2int");
		NATIVE_OPCODE_NAME.put(new Short(JOPSYS_NOP), "jopsys_nop");
		NATIVE_OPCODE_NAME.put(new Short(JOPSYS_INVOKE), "jopsys_invoke");
		NATIVE_OPCODE_NAME
				.put(new Short(JOPSYS_COND_MOVE), "jopsys_cond_move");
	}
	public static final Map<Short, String> JAVA_OPCODE_METHOD = new HashMap<Short, String>();
	static {
		// BCEL declares these opcodes as short, so they box directly to Short keys. For a standard
		// opcode the name is f_ plus its lowercase mnemonic; for example, LADD gives f_ladd.
		JAVA_OPCODE_METHOD.put(FCONST_0, "f_fconst_0");
		JAVA_OPCODE_METHOD.put(FCONST_1, "f_fconst_1");
		JAVA_OPCODE_METHOD.put(FCONST_2, "f_fconst_2");

		// The keys cover float and long arithmetic, integer division and remainder, some
		// conversions and comparisons, and, further down, switches, allocation, throw and type
		// checks. Integer add, subtract and multiply are not keys, so a lookup for them returns
		// null.
		JAVA_OPCODE_METHOD.put(AASTORE, "f_aastore");
		JAVA_OPCODE_METHOD.put(LADD, "f_ladd");
		JAVA_OPCODE_METHOD.put(FADD, "f_fadd");
		JAVA_OPCODE_METHOD.put(LSUB, "f_lsub");
		JAVA_OPCODE_METHOD.put(FSUB, "f_fsub");
		JAVA_OPCODE_METHOD.put(LMUL, "f_lmul");
		JAVA_OPCODE_METHOD.put(FMUL, "f_fmul");
		JAVA_OPCODE_METHOD.put(IDIV, "f_idiv");
		JAVA_OPCODE_METHOD.put(LDIV, "f_ldiv");
		JAVA_OPCODE_METHOD.put(FDIV, "f_fdiv");
		JAVA_OPCODE_METHOD.put(IREM, "f_irem");
		JAVA_OPCODE_METHOD.put(LREM, "f_lrem");
		JAVA_OPCODE_METHOD.put(FREM, "f_frem");
		JAVA_OPCODE_METHOD.put(LNEG, "f_lneg");
		JAVA_OPCODE_METHOD.put(FNEG, "f_fneg");
		JAVA_OPCODE_METHOD.put(LSHL, "f_lshl");
		JAVA_OPCODE_METHOD.put(LSHR, "f_lshr");
		JAVA_OPCODE_METHOD.put(LUSHR, "f_lushr");
		JAVA_OPCODE_METHOD.put(LAND, "f_land");
		JAVA_OPCODE_METHOD.put(LOR, "f_lor");
		JAVA_OPCODE_METHOD.put(LXOR, "f_lxor");
		JAVA_OPCODE_METHOD.put(I2L, "f_i2l");
		JAVA_OPCODE_METHOD.put(I2F, "f_i2f");
		JAVA_OPCODE_METHOD.put(F2I, "f_f2i");
		JAVA_OPCODE_METHOD.put(I2B, "f_i2b");
		JAVA_OPCODE_METHOD.put(I2S, "f_i2s");
		JAVA_OPCODE_METHOD.put(LCMP, "f_lcmp");
		JAVA_OPCODE_METHOD.put(FCMPL, "f_fcmpl");
		JAVA_OPCODE_METHOD.put(FCMPG, "f_fcmpg");

		JAVA_OPCODE_METHOD.put(TABLESWITCH, "f_tableswitch");
		JAVA_OPCODE_METHOD.put(LOOKUPSWITCH, "f_lookupswitch");
		JAVA_OPCODE_METHOD.put(NEW, "f_new");
		JAVA_OPCODE_METHOD.put(NEWARRAY, "f_newarray");
		JAVA_OPCODE_METHOD.put(ANEWARRAY, "f_anewarray");
		JAVA_OPCODE_METHOD.put(ATHROW, "f_athrow");
		JAVA_OPCODE_METHOD.put(CHECKCAST, "f_checkcast");
		JAVA_OPCODE_METHOD.put(INSTANCEOF, "f_instanceof");
		JAVA_OPCODE_METHOD.put(MULTIANEWARRAY, "f_multianewarray");
		// The int literals are cast to short so that they box to Short. An uncast literal would
		// box to Integer and would not match the map's key type.
		JAVA_OPCODE_METHOD.put((short) 240, "f_resF0");
		JAVA_OPCODE_METHOD.put((short) 241, "f_resF1");
		JAVA_OPCODE_METHOD.put(IMPDEP1, "f_sys_noim");
	}

	public static final Map<Short, String> JAVA_OPCODE_SIGNATURE = new HashMap<Short, String>();
	static {
		JAVA_OPCODE_SIGNATURE.put(FCONST_0, "()I");
		JAVA_OPCODE_SIGNATURE.put(FCONST_1, "()I");
		JAVA_OPCODE_SIGNATURE.put(FCONST_2, "()I");

		JAVA_OPCODE_SIGNATURE.put(AASTORE, "(III)V");
		// Long operations come in two shapes: LADD, LAND, LOR and LXOR take four ints, while LSUB,
		// LMUL, LDIV and LREM take two longs.
		JAVA_OPCODE_SIGNATURE.put(LADD, "(IIII)J");
		JAVA_OPCODE_SIGNATURE.put(FADD, "(II)I");
		JAVA_OPCODE_SIGNATURE.put(LSUB, "(JJ)J");
		JAVA_OPCODE_SIGNATURE.put(FSUB, "(II)I");
		JAVA_OPCODE_SIGNATURE.put(LMUL, "(JJ)J");
		JAVA_OPCODE_SIGNATURE.put(FMUL, "(II)I");
		JAVA_OPCODE_SIGNATURE.put(IDIV, "(II)I");
		JAVA_OPCODE_SIGNATURE.put(LDIV, "(JJ)J");
		JAVA_OPCODE_SIGNATURE.put(FDIV, "(II)I");
		JAVA_OPCODE_SIGNATURE.put(IREM, "(II)I");
		JAVA_OPCODE_SIGNATURE.put(LREM, "(JJ)J");
		JAVA_OPCODE_SIGNATURE.put(FREM, "(II)I");
		JAVA_OPCODE_SIGNATURE.put(LNEG, "(J)J");
		JAVA_OPCODE_SIGNATURE.put(FNEG, "(I)I");
		// Each shift takes three ints and returns a long; for example, LSHL is (III)J.
		JAVA_OPCODE_SIGNATURE.put(LSHL, "(III)J");
		JAVA_OPCODE_SIGNATURE.put(LSHR, "(III)J");
		JAVA_OPCODE_SIGNATURE.put(LUSHR, "(III)J");
		JAVA_OPCODE_SIGNATURE.put(LAND, "(IIII)J");
		JAVA_OPCODE_SIGNATURE.put(LOR, "(IIII)J");
		JAVA_OPCODE_SIGNATURE.put(LXOR, "(IIII)J");
		JAVA_OPCODE_SIGNATURE.put(I2L, "(I)J");
		JAVA_OPCODE_SIGNATURE.put(I2F, "(I)I");
		JAVA_OPCODE_SIGNATURE.put(F2I, "(I)I");
		JAVA_OPCODE_SIGNATURE.put(I2B, "(I)I");
		JAVA_OPCODE_SIGNATURE.put(I2S, "(I)I");
		JAVA_OPCODE_SIGNATURE.put(LCMP, "(JJ)I");
		JAVA_OPCODE_SIGNATURE.put(FCMPL, "(II)I");
		JAVA_OPCODE_SIGNATURE.put(FCMPG, "(II)I");

		JAVA_OPCODE_SIGNATURE.put(TABLESWITCH, "(I)V");
		JAVA_OPCODE_SIGNATURE.put(LOOKUPSWITCH, "(I)V");
		JAVA_OPCODE_SIGNATURE.put(NEW, "(I)I");
		JAVA_OPCODE_SIGNATURE.put(NEWARRAY, "(II)I");
		JAVA_OPCODE_SIGNATURE.put(ANEWARRAY, "(II)I");
		// This is the only descriptor with an object type, taking and returning Throwable.
		JAVA_OPCODE_SIGNATURE.put(ATHROW,
				"(Ljava/lang/Throwable;)Ljava/lang/Throwable;");
		JAVA_OPCODE_SIGNATURE.put(CHECKCAST, "(II)I");
		JAVA_OPCODE_SIGNATURE.put(INSTANCEOF, "(II)I");
		// MULTIANEWARRAY takes no arguments here, whereas NEWARRAY and ANEWARRAY take two ints.
		JAVA_OPCODE_SIGNATURE.put(MULTIANEWARRAY, "()I");
		// Opcodes 240 and 241, like IMPDEP1, take nothing and return void.
		JAVA_OPCODE_SIGNATURE.put((short) 240, "()V");
		JAVA_OPCODE_SIGNATURE.put((short) 241, "()V");
		JAVA_OPCODE_SIGNATURE.put(IMPDEP1, "()V");
	}

	/**
	 * This constant represents the recursion of the supplied WCET analysis.
	 */
	public static final boolean INLINE_WCET = true;
}
