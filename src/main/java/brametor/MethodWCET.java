/*
 * Builds a UPPAAL model for finding the worst-case execution time of one method, from the
 * arguments <class> <method> <minWcet> <maxWcet>. It first sets up logging, then translates the
 * class into the intermediate representation and collapses it. Next it marks synchronization and
 * runs the simple WCET visitor over the basic blocks of every generated method. It then picks the
 * target method, resolves its calls with naive devirtualization, and writes the model and its
 * queries. Last it prints the counts of warnings and errors per log level.
 */
package brametor;

import java.io.IOException;
import java.io.PrintStream;
import java.util.logging.FileHandler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.apache.bcel.util.ClassPath;

import brametor.analysis.Collapser;
import brametor.analysis.SimpleWcetVisitor;
import brametor.analysis.SyncMarker;
import brametor.generator.Constants;
import brametor.generator.JavaTranslator;
import brametor.tir.IntermediateData;
import brametor.tir.basicblocks.AbstractBasicBlock;
import brametor.tir.classinfo.AbstractClassNode;
import brametor.tir.methods.MethodInformation;
import brametor.uppaal.UppaalModel;
import brametor.uppaal.translation.UppaalTranslation;
import brametor.uppaal.translation.analysis.NaiveDevirtualizationAnalysis;
import brametor.uppaal.translation.tasks.ConcreteMethodDecorator;

public class MethodWCET {

	private static StatisticHandler sh;
	
	public static void main(String[] args) throws Exception {
		Constants.USE_WCET = true;
		Constants.DISABLE_TASKS = true;

		// Must run first: it creates sh, which is read at the end, so that warnings logged during
		// translation are counted.
		setupLogger();
		
		// An empty classpath falls back to the system classpath.
		if("".equals(Options.classpath.toString())) {
			System.out.println("setting classpath to system classpath.");
			Options.classpath = ClassPath.SYSTEM_CLASS_PATH;			
		}

		if(args.length == 4) {
			String className = args[0];
			String methodName = args[1];
			int minWcet = Integer.parseInt(args[2]);
			int maxWcet = Integer.parseInt(args[3]);
			
			// Both "a/B.class" and "a/B" become "a.B".
			if(className.endsWith(".class")) {
				className = className.substring(0, className.length()-6);
				className = className.replace('/', '.');
			} else {
				className = className.replace('/', '.');
			}
			// These are auto-flushing streams over the original ones, so output on both shows up
			// as it is written.
			PrintStream newOut = new PrintStream(System.out, true);
			PrintStream newErr = new PrintStream(System.err, true);
			System.setOut(newOut);
			System.setErr(newErr);

			try {
				JavaTranslator jt = new JavaTranslator(className);
				
				IntermediateData result = jt.buildIR();	
	
				// Build collapsed data
				Collapser.collapse(result);
				
				for(AbstractClassNode acn : result.getClassGraph().getNodes()) {
					for(MethodInformation mi : acn.getMethods().values()) {
						if(mi.isGenerated()) {
							SyncMarker.markGraph(mi.getInstructionGraph());
							SimpleWcetVisitor sw = new SimpleWcetVisitor(mi);
							for(AbstractBasicBlock abb : mi.getInstructionGraph().getNodes()) {
								abb.accept(sw);
							}
						}
					}
				}

				// 1: find the method:
				MethodInformation method = null;
				for(AbstractClassNode acn : result.getClassGraph().getNodes()) {
					if(acn.getCanonicalName().equals(className)) {
						for(MethodInformation mi : acn.getMethods().values()) {
							// Matches either the bare name, such as "run", or name plus signature,
							// such as "run()V". An overloaded name matches more than once and the
							// program exits, so the signature must be given in that case.
							if(mi.getName().equals(methodName) ||
								(mi.getName()+mi.getSignature()).equals(methodName)) {
								if(method!=null) {
									System.err.println("The selected method is not unique");
									System.exit(-1);
								}
								method = mi;
							}
						}
					}
				}
				// 2: Check if we found it?
				if(method==null) {
					System.err.println("method not found!");
					System.exit(-1);
				}
				// 3: Compute possible method calls in method
				NaiveDevirtualizationAnalysis naiveDevirtualization = new NaiveDevirtualizationAnalysis(result.getClassGraph());
				ConcreteMethodDecorator cmd = new ConcreteMethodDecorator(naiveDevirtualization);
				// Only the chosen method and what it calls are decorated with their possible
				// concrete targets.
				cmd.decorateMethods(method, result.getClassGraph());
				// 4: Generate model and write it to file
				UppaalModel model = UppaalTranslation.generateUppaalModel(result);
				model.writeWcetModelToFile("/tmp/wcet.xml", method);
				// minWcet and maxWcet bound the queries that are written.
				model.writeWcetQueriesToFile("/tmp/wcet.q", method, minWcet, maxWcet);
			} catch(Exception e) {
				// Any failure is only printed, and the statistics below are printed anyway.
				e.printStackTrace();			
			}
			System.out.flush();
			System.err.flush();
			System.out.println("Warnings and Errors: (see generator.log for details)");
			System.out.println(sh.getStats());
		} else {
			System.err.println("Invalid arguments, use <class> <method> <minWcet> <maxWcet>");
		}
		
	}
	
	
	/**
	 * Log records go to generator.log and are also counted per level by sh. If the file cannot be
	 * opened, the program exits with -1.
	 */
	private static void setupLogger() {
		Logger logger = Logger.getLogger("generator");
		FileHandler fh = null;
		try {
			fh = new FileHandler("generator.log");
		} catch (IOException e) {
			System.err.println("Error opening log file!");
			System.exit(-1);
		}  
		fh.setFormatter(new SimpleFormatter());
		logger.addHandler(fh);
		sh = new StatisticHandler();
		logger.addHandler(sh);
	}

	
}
