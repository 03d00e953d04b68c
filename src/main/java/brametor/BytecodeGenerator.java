package brametor;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

import org.apache.bcel.classfile.ClassParser;
import org.apache.bcel.classfile.CodeException;
import org.apache.bcel.classfile.JavaClass;
import org.apache.bcel.classfile.Method;
import org.apache.bcel.generic.BranchInstruction;
import org.apache.bcel.generic.InstructionHandle;
import org.apache.bcel.generic.InstructionList;
import org.apache.bcel.util.ClassPath;

/**
 * ClassName: BytecodeGenerator
 */
public class BytecodeGenerator {
	
	private JavaClass mainClass;

	private static BytecodeGenerator bcc;
	
	private static String outDir = "bOut";
	private static String outFile = "out.b";
	
	/**
	 * Each argument is one class; a name ending in ".class" is read as a path, so "a/B.class"
	 * loads class "a.B" and writes "bOut/a/B.b", as does the class name "a.B".
	 */
	public static void main(String[] args) {
		
		bcc = new BytecodeGenerator();
		
		for(int i=0;i<args.length;i++) {
			String classname = args[i];

			if(classname.endsWith(".class")) {
				classname = classname.substring(0, classname.length()-6);
				classname = classname.replace('/', '.');
			}
			outFile = classname.replace('.', File.separatorChar) + ".b";
					
			// An exception here is printed and the loop moves on to the next argument, while a
			// failing directory or file setup exits the whole run.
			try {
				File file = new File(outDir + File.separator + outFile);
				File dir = file.getParentFile();
				System.out.println(file.getAbsolutePath());
				// Creates bOut and the directories of the class's package below it.
				if(!dir.exists()) {
					if(!dir.mkdirs()) {
						System.err.println("Error creating output directory: " + dir.getAbsolutePath());
						System.exit(-1);
					}
				}
				if(!file.exists()) {
					if(!file.createNewFile()) {
						System.err.println("Unable to create outFile: " + file.getAbsolutePath());
						System.exit(-1);
					}
					// The write check runs only for a newly created file; an existing file is
					// reopened and truncated by PrintStream.
					if(!file.canWrite()) {
						System.err.println("Unable to write to outFile: " +  file.getAbsolutePath());
						System.exit(-1);
					}
				}
				try (PrintStream out = new PrintStream(file)) {
					bcc.build(classname, out);
				}
			} catch (Exception e) {
				System.err.println("An error occured!");
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * Writes a listing for every method of the class found on the system class path; a lookup
	 * failure ends the process rather than returning.
	 */
	public void build(String classname, PrintStream out) {
		try {
			mainClass = new ClassParser(ClassPath.SYSTEM_CLASS_PATH.getClassFile(classname).getPath()).parse();
		} catch (IOException e) {
			System.err.println("Error loading main class. "+classname);
			System.exit(-1);
		}
		
		for(Method currentMethod : mainClass.getMethods()) {
			// Abstract and native methods have no Code attribute, so getCode() below would return
			// nothing to list.
			if(currentMethod.isAbstract() || currentMethod.isNative()) {
				out.println("Skipping " + (currentMethod.isNative() ? "native" : "abstract") + " method: " + mainClass.getClassName() + "." + currentMethod.getName() + currentMethod.getSignature());
				out.println("");
				continue;
			}
			
			out.println("Method: " 
							+ currentMethod.getName() 
							+ " " 
							+ currentMethod.getSignature()
							+ " - Method size: "
							+ currentMethod.getCode().getLength());
			
			InstructionList instructions = new InstructionList(currentMethod.getCode().getCode());
			
			// Positions must be computed before reading getPosition(), or every handle reports an
			// unset offset.
			instructions.setPositions(true);
			
			InstructionHandle handle = instructions.getStart();
			
			StringBuffer res = new StringBuffer();
			do {
				// The left pad width is the natural log of the code length, e.g. 100 bytes gives
				// (int)4.6 = 4, so offsets line up only roughly.
				res.append(paddingString(Integer.toString(handle.getPosition()),(int)Math.log(currentMethod.getCode().getCode().length), ' ', true))
					.append(": ")
					.append(paddingString(handle.getInstruction().toString(true), 40, ' ', false))
					.append(" - ");
				if(handle.getInstruction() instanceof BranchInstruction) {
					BranchInstruction bi = (BranchInstruction)handle.getInstruction();
					res.append(bi.getTarget().getPosition())
						.append(" - ");
				}
				
				res.append("\n");
				handle = handle.getNext();
			} while(handle != null);
				 
			// The method-level table lists declared throws clauses; the code-level table further
			// down lists try/catch handler ranges.
			if(currentMethod.getExceptionTable() != null) {
				if(currentMethod.getExceptionTable().getNumberOfExceptions() > 0) {
					res.append("Exceptions: ")
						.append(currentMethod.getExceptionTable().getNumberOfExceptions())
						.append("\n");
					for(String name : currentMethod.getExceptionTable().getExceptionNames()) {
						res.append("  ");
						res.append(name)
							.append("\n");
					}
				}
			} else {
				res.append("No exceptions. \n");
			}
			
			if(currentMethod.getCode().getExceptionTable() != null) {
				if(currentMethod.getCode().getExceptionTable().length > 0) {
					res.append("Code exceptions: ")
						.append(currentMethod.getCode().getExceptionTable().length)
						.append("\n");
					for(CodeException ce : currentMethod.getCode().getExceptionTable()) {
						res.append("  ");
						res.append(ce.toString(currentMethod.getConstantPool()))
							.append("\n");
					}
				}
			} else {
				res.append("No exceptions. \n");
			}
			
			out.print(res.toString());
			out.println("");
		}
		
	}
	
	/**
	 * Pads a string with a fill character on the left or the right
	 * until its length equals n.
	 * 
	 * @param s the string that should be padded
	 * @param n the length the padded string should have
	 * @param c the fill character
	 * @param paddingLeft pad on the left if true, otherwise on the right
	 * @return a filled string
	 */
	public synchronized String paddingString(String s, int n, char c, boolean paddingLeft) {
		StringBuffer buffer = new StringBuffer(s);
		int strLength = buffer.length();
		if (n > 0 && n > strLength) {
			// Left padding inserts n - length characters, giving exactly n. Right padding appends
			// for i from length+1 to n, one fewer, so "ab" with n = 5 becomes length 4.
			for (int i = 0; i <= n; i++)
				if (paddingLeft) {
					if (i < (n - strLength))
						buffer.insert(0, c);
				} else {
					if (i > strLength)
						buffer.append(c);
				}
		}
		return buffer.toString();
	}
	
}
