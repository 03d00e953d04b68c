package brametor.generator;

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

	public static final boolean INVOKEINTERFACEDEBUG = false;

	/**
	 * Descriptor of a method with no arguments that returns a boolean.
	 */
	public static String RUN_METHOD_SIGNATURE = "()Z";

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
	 * Unlike the other names here, this one is not package-qualified.
	 */
	public static String REALTIME_SYSTEM_FIRE = "RealtimeSystem.fire";

	public static String JOP_NATIVE = "com.jopdesign.sys.Native";

	public static String JOP_JVM_CLASS = "com.jopdesign.sys.JVM";

	public static String JAVA_LANG_OBJECT = "java.lang.Object";

	public static final boolean USE_TIME_PERIODIC_THREAD = false;

	public static final String EXPONENTIAL_RATE_STR = "EXPRATE";

	public static boolean USE_WCET = false;

	public static boolean DISABLE_TASKS = false;

	// jop style read opcode
	public static final short JOPSYS_RD = 209;

	/**
	 * The native opcodes run from 209 to 223 without gaps. A new opcode must not reuse one of
	 * these values, because the maps below are keyed by them.
	 */
	public static final short JOPSYS_WR = 210;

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
	 * No name in NATIVE_OPCODE_NAME differs from this opcode's pattern; "invoke" in
	 * NATIVE_METHOD_OPCODE maps to it.
	 */
	public static final short JOPSYS_INVOKE = 222;

	// pop3
	public static final short JOPSYS_COND_MOVE = 223;

	/**
	 * Contains all NativeJVM Methods that are translated into InstructionNodes
	 */
	public static final Map<String, Short> NATIVE_METHOD_OPCODE = new HashMap<String, Short>();
	static {
		// A name is a map key, so putting the same name again overwrites the earlier entry and
		// does not add a new one.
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

	/**
	 * Reverse lookup from opcode to method name, filled from NATIVE_METHOD_OPCODE after that map's
	 * static block has run.
	 */
	public static final Map<Short, String> NATIVE_OPCODE_METHOD = new HashMap<Short, String>();

	static {
		// Many names share JOPSYS_NOP, so only one name per opcode survives, whichever HashMap
		// iteration yields last. Do not rely on which one it is.
		for (String key : NATIVE_METHOD_OPCODE.keySet()) {
			NATIVE_OPCODE_METHOD.put(NATIVE_METHOD_OPCODE.get(key), key);
		}
	}

	public static final Map<Short, String> NATIVE_OPCODE_NAME = new HashMap<Short, String>();
	static {
		// A readable name for every native opcode. JOPSYS_COND_MOVE appears here even though no
		// method name maps to it.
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
		// Keys are bytecode opcode numbers, mapped to the method names used for them as they
		// stand. The same keys must appear in JAVA_OPCODE_SIGNATURE; a key missing from either map
		// makes that lookup return null.
		JAVA_OPCODE_METHOD.put((short) 11, "f_fconst_0");
		JAVA_OPCODE_METHOD.put((short) 12, "f_fconst_1");
		JAVA_OPCODE_METHOD.put((short) 13, "f_fconst_2");

		JAVA_OPCODE_METHOD.put((short) 83, "f_aastore");
		JAVA_OPCODE_METHOD.put((short) 97, "f_ladd");
		JAVA_OPCODE_METHOD.put((short) 98, "f_fadd");
		JAVA_OPCODE_METHOD.put((short) 101, "f_lsub");
		JAVA_OPCODE_METHOD.put((short) 102, "f_fsub");
		JAVA_OPCODE_METHOD.put((short) 105, "f_lmul");
		JAVA_OPCODE_METHOD.put((short) 106, "f_fmul");
		JAVA_OPCODE_METHOD.put((short) 108, "f_idiv");
		JAVA_OPCODE_METHOD.put((short) 109, "f_ldiv");
		JAVA_OPCODE_METHOD.put((short) 110, "f_fdiv");
		JAVA_OPCODE_METHOD.put((short) 112, "f_irem");
		JAVA_OPCODE_METHOD.put((short) 113, "f_lrem");
		JAVA_OPCODE_METHOD.put((short) 114, "f_frem");
		JAVA_OPCODE_METHOD.put((short) 117, "f_lneg");
		JAVA_OPCODE_METHOD.put((short) 118, "f_fneg");
		JAVA_OPCODE_METHOD.put((short) 121, "f_lshl");
		JAVA_OPCODE_METHOD.put((short) 123, "f_lshr");
		JAVA_OPCODE_METHOD.put((short) 125, "f_lushr");
		JAVA_OPCODE_METHOD.put((short) 127, "f_land");
		JAVA_OPCODE_METHOD.put((short) 129, "f_lor");
		JAVA_OPCODE_METHOD.put((short) 131, "f_lxor");
		JAVA_OPCODE_METHOD.put((short) 133, "f_i2l");
		JAVA_OPCODE_METHOD.put((short) 134, "f_i2f");
		JAVA_OPCODE_METHOD.put((short) 139, "f_f2i");
		JAVA_OPCODE_METHOD.put((short) 145, "f_i2b");
		JAVA_OPCODE_METHOD.put((short) 147, "f_i2s");
		JAVA_OPCODE_METHOD.put((short) 148, "f_lcmp");
		JAVA_OPCODE_METHOD.put((short) 149, "f_fcmpl");
		JAVA_OPCODE_METHOD.put((short) 150, "f_fcmpg");

		JAVA_OPCODE_METHOD.put((short) 170, "f_tableswitch");
		JAVA_OPCODE_METHOD.put((short) 171, "f_lookupswitch");
		JAVA_OPCODE_METHOD.put((short) 187, "f_new");
		JAVA_OPCODE_METHOD.put((short) 188, "f_newarray");
		JAVA_OPCODE_METHOD.put((short) 189, "f_anewarray");
		JAVA_OPCODE_METHOD.put((short) 191, "f_athrow");
		JAVA_OPCODE_METHOD.put((short) 192, "f_checkcast");
		JAVA_OPCODE_METHOD.put((short) 193, "f_instanceof");
		JAVA_OPCODE_METHOD.put((short) 197, "f_multianewarray");
		JAVA_OPCODE_METHOD.put((short) 240, "f_resF0");
		JAVA_OPCODE_METHOD.put((short) 241, "f_resF1");
		JAVA_OPCODE_METHOD.put((short) 254, "f_sys_noim");
	}

	public static final Map<Short, String> JAVA_OPCODE_SIGNATURE = new HashMap<Short, String>();
	static {
		// Descriptor of the method named for each opcode in JAVA_OPCODE_METHOD, using the same
		// keys.
		JAVA_OPCODE_SIGNATURE.put((short) 11, "()I");
		JAVA_OPCODE_SIGNATURE.put((short) 12, "()I");
		JAVA_OPCODE_SIGNATURE.put((short) 13, "()I");

		JAVA_OPCODE_SIGNATURE.put((short) 83, "(III)V");
		JAVA_OPCODE_SIGNATURE.put((short) 97, "(IIII)J");
		JAVA_OPCODE_SIGNATURE.put((short) 98, "(II)I");
		JAVA_OPCODE_SIGNATURE.put((short) 101, "(JJ)J");
		JAVA_OPCODE_SIGNATURE.put((short) 102, "(II)I");
		JAVA_OPCODE_SIGNATURE.put((short) 105, "(JJ)J");
		JAVA_OPCODE_SIGNATURE.put((short) 106, "(II)I");
		JAVA_OPCODE_SIGNATURE.put((short) 108, "(II)I");
		JAVA_OPCODE_SIGNATURE.put((short) 109, "(JJ)J");
		JAVA_OPCODE_SIGNATURE.put((short) 110, "(II)I");
		JAVA_OPCODE_SIGNATURE.put((short) 112, "(II)I");
		JAVA_OPCODE_SIGNATURE.put((short) 113, "(JJ)J");
		JAVA_OPCODE_SIGNATURE.put((short) 114, "(II)I");
		JAVA_OPCODE_SIGNATURE.put((short) 117, "(J)J");
		JAVA_OPCODE_SIGNATURE.put((short) 118, "(I)I");
		JAVA_OPCODE_SIGNATURE.put((short) 121, "(III)J");
		JAVA_OPCODE_SIGNATURE.put((short) 123, "(III)J");
		JAVA_OPCODE_SIGNATURE.put((short) 125, "(III)J");
		JAVA_OPCODE_SIGNATURE.put((short) 127, "(IIII)J");
		JAVA_OPCODE_SIGNATURE.put((short) 129, "(IIII)J");
		JAVA_OPCODE_SIGNATURE.put((short) 131, "(IIII)J");
		JAVA_OPCODE_SIGNATURE.put((short) 133, "(I)J");
		JAVA_OPCODE_SIGNATURE.put((short) 134, "(I)I");
		JAVA_OPCODE_SIGNATURE.put((short) 139, "(I)I");
		JAVA_OPCODE_SIGNATURE.put((short) 145, "(I)I");
		JAVA_OPCODE_SIGNATURE.put((short) 147, "(I)I");
		JAVA_OPCODE_SIGNATURE.put((short) 148, "(JJ)I");
		JAVA_OPCODE_SIGNATURE.put((short) 149, "(II)I");
		JAVA_OPCODE_SIGNATURE.put((short) 150, "(II)I");

		JAVA_OPCODE_SIGNATURE.put((short) 170, "(I)V");
		JAVA_OPCODE_SIGNATURE.put((short) 171, "(I)V");
		JAVA_OPCODE_SIGNATURE.put((short) 187, "(I)I");
		JAVA_OPCODE_SIGNATURE.put((short) 188, "(II)I");
		JAVA_OPCODE_SIGNATURE.put((short) 189, "(II)I");
		JAVA_OPCODE_SIGNATURE.put((short) 191,
				"(Ljava/lang/Throwable;)Ljava/lang/Throwable;");
		JAVA_OPCODE_SIGNATURE.put((short) 192, "(II)I");
		JAVA_OPCODE_SIGNATURE.put((short) 193, "(II)I");
		JAVA_OPCODE_SIGNATURE.put((short) 197, "()I");
		JAVA_OPCODE_SIGNATURE.put((short) 240, "()V");
		JAVA_OPCODE_SIGNATURE.put((short) 241, "()V");
		JAVA_OPCODE_SIGNATURE.put((short) 254, "()V");

		@SuppressWarnings("unused")
		Throwable tmp = new Throwable();
	}

	/**
	 * This constant represents the recursion of the supplied WCET analysis.
	 */
	public static final boolean INLINE_WCET = true;
}
