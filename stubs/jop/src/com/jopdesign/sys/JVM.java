// Stand-in for com.jopdesign.sys.JVM of the JOP runtime: the Java implementations of the bytecodes
// that JOP does not execute in microcode, named as in brametor.generator.Constants
// (JAVA_OPCODE_METHOD, JAVA_OPCODE_SIGNATURE). Option -u models those bytecodes as calls to these
// methods; the bodies here are placeholders, not JOP's implementations.
package com.jopdesign.sys;

class JVM {

	// opcode 11
	static int f_fconst_0() {
		return 0;
	}

	// opcode 12
	static int f_fconst_1() {
		return 0;
	}

	// opcode 13
	static int f_fconst_2() {
		return 0;
	}

	// opcode 83
	static void f_aastore(int a, int b, int c) {
	}

	// opcode 97
	static long f_ladd(int a, int b, int c, int d) {
		return 0;
	}

	// opcode 98
	static int f_fadd(int a, int b) {
		return 0;
	}

	// opcode 101
	static long f_lsub(long a, long b) {
		return 0;
	}

	// opcode 102
	static int f_fsub(int a, int b) {
		return 0;
	}

	// opcode 105
	static long f_lmul(long a, long b) {
		return 0;
	}

	// opcode 106
	static int f_fmul(int a, int b) {
		return 0;
	}

	// opcode 108
	static int f_idiv(int a, int b) {
		return 0;
	}

	// opcode 109
	static long f_ldiv(long a, long b) {
		return 0;
	}

	// opcode 110
	static int f_fdiv(int a, int b) {
		return 0;
	}

	// opcode 112
	static int f_irem(int a, int b) {
		return 0;
	}

	// opcode 113
	static long f_lrem(long a, long b) {
		return 0;
	}

	// opcode 114
	static int f_frem(int a, int b) {
		return 0;
	}

	// opcode 117
	static long f_lneg(long a) {
		return 0;
	}

	// opcode 118
	static int f_fneg(int a) {
		return 0;
	}

	// opcode 121
	static long f_lshl(int a, int b, int c) {
		return 0;
	}

	// opcode 123
	static long f_lshr(int a, int b, int c) {
		return 0;
	}

	// opcode 125
	static long f_lushr(int a, int b, int c) {
		return 0;
	}

	// opcode 127
	static long f_land(int a, int b, int c, int d) {
		return 0;
	}

	// opcode 129
	static long f_lor(int a, int b, int c, int d) {
		return 0;
	}

	// opcode 131
	static long f_lxor(int a, int b, int c, int d) {
		return 0;
	}

	// opcode 133
	static long f_i2l(int a) {
		return 0;
	}

	// opcode 134
	static int f_i2f(int a) {
		return 0;
	}

	// opcode 139
	static int f_f2i(int a) {
		return 0;
	}

	// opcode 145
	static int f_i2b(int a) {
		return 0;
	}

	// opcode 147
	static int f_i2s(int a) {
		return 0;
	}

	// opcode 148
	static int f_lcmp(long a, long b) {
		return 0;
	}

	// opcode 149
	static int f_fcmpl(int a, int b) {
		return 0;
	}

	// opcode 150
	static int f_fcmpg(int a, int b) {
		return 0;
	}

	// opcode 170
	static void f_tableswitch(int a) {
	}

	// opcode 171
	static void f_lookupswitch(int a) {
	}

	// opcode 187
	static int f_new(int a) {
		return 0;
	}

	// opcode 188
	static int f_newarray(int a, int b) {
		return 0;
	}

	// opcode 189
	static int f_anewarray(int a, int b) {
		return 0;
	}

	// opcode 191
	static Throwable f_athrow(Throwable a) {
		return a;
	}

	// opcode 192
	static int f_checkcast(int a, int b) {
		return 0;
	}

	// opcode 193
	static int f_instanceof(int a, int b) {
		return 0;
	}

	// opcode 197
	static int f_multianewarray() {
		return 0;
	}

	// opcode 240
	static void f_resF0() {
	}

	// opcode 241
	static void f_resF1() {
	}

	// opcode 254
	static void f_sys_noim() {
	}
}
