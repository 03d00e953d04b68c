// Stand-in for com.jopdesign.sys.Native of the JOP runtime: the methods that JOP executes as its
// own native bytecodes. The analysis replaces a call to one of them by the opcode that
// brametor.generator.Constants.NATIVE_METHOD_OPCODE gives for its name.
package com.jopdesign.sys;

public class Native {

	public static native int rd(int address);

	public static native void wr(int value, int address);

	public static native int rdMem(int address);

	public static native void wrMem(int value, int address);

	public static native int rdIntMem(int address);

	public static native void wrIntMem(int value, int address);

	public static native int getSP();

	public static native void setSP(int value);

	public static native int getVP();

	public static native void setVP(int value);

	public static native void int2extMem(int intAddress, int extAddress, int size);

	public static native void ext2intMem(int extAddress, int intAddress, int size);

	public static native int invoke(int address);

	public static native long makeLong(int high, int low);

	public static native int toInt(Object o);

	public static native int toInt(float f);

	public static native float toFloat(int i);

	public static native Object toObject(int address);

	public static native int[] toIntArray(int address);

	public static native long toLong(double d);

	public static native double toDouble(long l);

	public static native void memCopy(int destination, int source, int size);
}
