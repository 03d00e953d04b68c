/*
 * Finds and parses classes on the classpath held in Options, using BCEL. A class name is looked up
 * through the configured classpath; on failure the entries of the system classpath that do hold
 * the class are suggested before the process exits. With the duplicate check switched on, every
 * classpath entry is parsed on its own and the copies are compared against the first one found.
 * Helpers print or format a classpath as one entry per line, splitting its string form on ':'.
 */
package brametor;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.apache.bcel.classfile.ClassFormatException;
import org.apache.bcel.classfile.ClassParser;
import org.apache.bcel.classfile.JavaClass;
import org.apache.bcel.classfile.Method;
import org.apache.bcel.util.ClassPath;

public class ClassLookup {
	
	public static void printClassPath(ClassPath cp) {
		for(String s : cp.toString().split(":"))
			System.out.println(s);
	}

	public static void printClassPath(ClassPath cp, String prefix) {
		for(String s : cp.toString().split(":"))
			System.out.println(prefix + s);
	}

	/**
	 * Gives the same lines as printClassPath with a prefix, but joined with the platform line
	 * separator into one string. The duplicate-class assertion message uses it.
	 */
	public static String printableCP(ClassPath cp, String prefix) {
		StringBuilder sb = new StringBuilder();
		for(String s : cp.toString().split(":")) {
			sb.append(prefix);
			sb.append(s);
			sb.append(System.getProperty("line.separator"));
		}			
		return sb.toString();
	}

	/**
	 * Exits with status 1 if the class is not found, cannot be read or is not a valid class file,
	 * so the caller only ever gets a parsed class back.
	 */
	public static JavaClass loadClass(final String className) {
		final ClassPath.ClassFile classFile = getClassFile(className);
		JavaClass jc = null;
		// The parser does not close a stream it is handed, so it is closed here.
		try (InputStream in = classFile.getInputStream()) {
			jc = new ClassParser(in, classFile.getPath()).parse();
		} catch (ClassFormatException e) {
			e.printStackTrace();
			System.exit(1);
		} catch (IOException e) {
			e.printStackTrace();
			System.exit(1);
		}
		return jc;
	}	
	
	public static ClassPath.ClassFile getClassFile(final String className) {
		ClassPath.ClassFile result = null;
		try {
			// An IOException here means no classpath entry holds the class.
			result = Options.classpath.getClassFile(className);
		} catch (IOException e) {
			System.out.println("Cannot find class: " + className);
			// Each suggestion is a system classpath entry that holds the class, so adding it to
			// Options.classpath would let the lookup succeed.
			List<String> possibleCP = searchSystemCP(className);
			if(possibleCP.size()>0) {
				System.out.println("Try adding:");
				for(String s : possibleCP)
					System.out.println("  " + s);
				System.out.println("to your classpath...");
			}
			e.printStackTrace();
			System.exit(1);
		}
		// ASSERT THAT className only is mapped to ONE JavaClass and raise an error if there is more
		if(Options.CHECK_DUPLICATE_CLASSES_IN_CLASSPATH) {
			// The result holds the first copy plus each copy that differs from it, so a size of 1
			// means every copy matched. The assert is only checked when the JVM runs with
			// assertions enabled.
			List<JavaClass> jcs = getAllClasses(Options.classpath, className, true);
			assert jcs.size() == 1 : 
				"error while looking up class [" + className + "] "
				+ "in class library. Found "
				+ jcs.size() + " class candidates,"
				+ " using CP: "
				+ System.getProperty("line.separator")
				+ printableCP(Options.classpath, "  ");
		}
		return result;
	}

	public static List<String> searchSystemCP(final String className) {
		List<String> entries = new ArrayList<String>();
		// Each entry is tried as a classpath of its own; an IOException means the class is not
		// there and the entry is skipped.
		for(String s : ClassPath.SYSTEM_CLASS_PATH.toString().split(":")) {
			try {
				ClassPath entryPath = new ClassPath(s);
				entryPath.getClassFile(className);
				entries.add(s);
			} catch (IOException e) {			
			}
		}
		return entries;
	}	
	
	/**
	 * Returns an empty list when no entry holds the class. Otherwise it returns the first copy
	 * found, followed by each later copy that differs from it in being abstract or an interface,
	 * in its method count, or in any method paired by sorted order.
	 */
	public static List<JavaClass> getAllClasses(final ClassPath classpath, final String className, boolean acceptSameSignature) {
		List<JavaClass> classes = getAllClasses(classpath, className);
		List<JavaClass> result = new ArrayList<JavaClass>();
		if(classes.size()>0) result.add(classes.get(0));
		if(classes.size()>1) {
			JavaClass first = classes.get(0);
			for(JavaClass jc : classes) {
				boolean equal = true;
				if(jc == first) continue;
				if((first.isAbstract() != jc.isAbstract()) ||
					(first.isInterface() != jc.isInterface())) equal = false;
				else {
					Method[] firstMethods = first.getMethods();
					Method[] otherMethods = jc.getMethods();
					if(firstMethods.length != otherMethods.length) equal = false;
					else {
						// Sorting both method arrays by name plus signature lines the methods up
						// in pairs, so index i refers to the same method in both classes when they
						// match.
						Comparator<Method> c = new Comparator<Method>() {
							@Override
							public int compare(Method o1, Method o2) {
								return (o1.getName() + o1.getSignature()).compareTo((o2.getName() + o2.getSignature()));
							}
						};
						Arrays.sort(firstMethods, c);
						Arrays.sort(otherMethods, c);
						for(int i=0;i<firstMethods.length;i++) {
							if(!firstMethods[i].equals(otherMethods[i])) {
								equal = false;
								break;
							} else {
								// Also compares the abstract flag, so a method that is abstract in
								// only one copy marks the classes as different.
								if(firstMethods[i].isAbstract()!=otherMethods[i].isAbstract()) {
									equal = false;
									break;
								}
							}
						}
					}
				}
				if(!equal) result.add(jc);
			}
		} 
		return result;
	}
	
	public static List<JavaClass> getAllClasses(final ClassPath classpath, final String className) {
		List<JavaClass> jclist = new ArrayList<JavaClass>();
		// Entries are visited in classpath order, so the first copy in the list comes from the
		// earliest entry. Entries that lack the class or throw an IOException while reading are
		// skipped.
		for(String s : classpath.toString().split(":")) {
			try {
				ClassPath.ClassFile classFile = new ClassPath(s).getClassFile(className);
				try (InputStream in = classFile.getInputStream()) {
					JavaClass jc = new ClassParser(in, classFile.getPath()).parse();
					jclist.add(jc);
				}
			} catch (IOException e) {			
			}
		}
		return jclist;
	}
}
