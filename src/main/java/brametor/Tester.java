/*
 * Parses the class file /tmp/B.class and prints its superclass name, along with four flags for
 * each method. For methods named method, finalize and toString it also prints the code, and for
 * finalize its attributes as well. The inner classes A and B give such a class: B overrides
 * finalize without calling super, and overrides method by calling super.
 */
package brametor;

import java.io.IOException;

import org.apache.bcel.classfile.Attribute;
import org.apache.bcel.classfile.ClassFormatException;
import org.apache.bcel.classfile.ClassParser;
import org.apache.bcel.classfile.JavaClass;
import org.apache.bcel.classfile.Method;

public class Tester {
	
	class A {
		public void method() {
		}

		@Override
		protected void finalize() throws Throwable {
			System.out.println("A");
			super.finalize();
		}
	}
	
	class B extends A {
		B() {
			super();
		}
		
		@Override
		protected void finalize() throws Throwable {
			System.out.println("B");
		}

		@Override
		public void method() {
			super.method();
		}
	}

	public static void main(String[] args) {
		try {
			JavaClass jc = new ClassParser("/tmp/B.class").parse();
			// getSuperClass loads the superclass, which is why ClassNotFoundException is caught
			// below.
			System.out.println(jc.getSuperClass());
			for(Method m : jc.getMethods()) {
				System.out.println(m.getName());
				System.out.println("Abstract   : "+m.isAbstract());
				System.out.println("Native     : "+m.isNative());
				System.out.println("Synthetic  : "+m.isSynthetic());
				System.out.println("Static     : "+m.isStatic());
				if(m.getName().equals("method")) {
					// getCode is read only for these names, which the inner classes define with
					// bodies.
					System.out.println(m.getCode().toString());
				}
				if(m.getName().equals("finalize")) {
					System.out.println(m.getCode().toString());
					for(Attribute a : m.getAttributes()) {
						System.out.println("fisk: " + a);
					}
				}
				if(m.getName().equals("toString")) {
					System.out.println(m.getCode().toString());
				}
			}
		} catch (ClassFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
}
