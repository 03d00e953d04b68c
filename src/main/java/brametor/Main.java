/*
 * Turns one compiled main class into an Uppaal timed-automata model and writes it as an XML file,
 * plus a query file with the same base name. Command-line flags are parsed first and write into
 * the shared static Options and Constants fields; every later step reads those fields. The run
 * then checks that the main class parses and builds the intermediate representation with
 * JavaTranslator. Depending on the options, it collapses basic blocks or marks sync actions and
 * WCETs, then translates to a UppaalModel. Finalizer handling, extra declarations, an explicit
 * platform model and external layout are layered onto that model or its written file, in that
 * order. A logging handler counts warnings and errors for the summary printed at the end.
 */
package brametor;

import getOptLong.ArgRun;
import getOptLong.ArgumentOption;
import getOptLong.BoolRun;
import getOptLong.BooleanOption;
import getOptLong.Configuration;
import getOptLong.GetOptLong;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.apache.bcel.classfile.ClassParser;
import org.apache.bcel.generic.ObjectType;
import org.apache.bcel.util.ClassPath;

import brametor.analysis.Collapser;
import brametor.analysis.SimpleWcetVisitor;
import brametor.analysis.SyncMarker;
import brametor.generator.Constants;
import brametor.generator.JavaTranslator;
import brametor.tir.IntermediateData;
import brametor.tir.basicblocks.AbstractBasicBlock;
import brametor.tir.classinfo.AbstractClassNode;
import brametor.tir.classinfo.ClassGraph;
import brametor.tir.methods.MethodInformation;
import brametor.tir.sets.TemplateSet;
import brametor.uppaal.Location;
import brametor.uppaal.Transition;
import brametor.uppaal.UppaalModel;
import brametor.uppaal.UppaalTemplate;
import brametor.uppaal.declarations.Channel;
import brametor.uppaal.translation.ExplicitModelCreater;
import brametor.uppaal.translation.TemplateFinalizerCountVisitor;
import brametor.uppaal.translation.TemplateNewCountVisitor;
import brametor.uppaal.translation.UppaalTranslation;

import uppaal.Automaton;
import uppaal.NTA;

/**
 * <b>Welcome to T-SARTS</b>
 * <br>
 * <br>
 *
 * The main system is to be used analyse Java programs and generate Uppaal 
 * models from them. 
 * To analyse a main class, the method main(String argv[]) is called with 
 * the bytecode representation of the clas in a file passed as an argument.
 *
 */
public class Main
{

	/**
	 * Created by setupLogger and attached to the "generator" logger, so it must be set before main
	 * prints its statistics at the end.
	 */
	private static StatisticHandler sh;

	/**
	 * Runs the whole pipeline in a fixed order: parse options, log setup, main-class check, IR
	 * build, optional collapse or WCET marking, model generation, finalizer and declaration
	 * additions, file output, optional explicit model, optional layout, query file, statistics.
	 * Exceptions from the pipeline are printed and then rethrown.
	 */
	static public void main(String argv[]) throws Exception
	{
		long start = System.currentTimeMillis();
		//Fetch the main class file
		if (argv.length == 0)
		{
			// With no arguments at all, it returns before any option parsing or logger setup takes
			// place.
			System.err.println("Invalid arguments, must specify the main class of the system being analyzed");
			return;
		}

		String mainClass = null;
		//Configuration of command line
		Configuration options = buildConfiguration();

		//Parse options
		GetOptLong opt = new GetOptLong(argv, options);


		//Check for the single non-option: the classname of the main class
		if (opt.getNonOptions().size() != 1)
		{
			// Exactly one non-option argument is required; any other count prints the offending
			// values and exits with status 1.
			System.out.println("Error:");
			for (String s : opt.getNonOptions())
			{
				System.out.println("   " + s);
			}
			if (opt.getNonOptions().size() > 1)
			{
				System.out.println(" -- Only one [main] class-file please");
			}
			else
			{
				System.out.println(" -- Please supply [main] class-file");
			}
			System.exit(1);
		}
		else
		{
			// With the size check above, this is the only branch that continues, so mainClass is
			// non-null below.
			mainClass = opt.getNonOptions().get(0);
		}

		//If the class-file name ends with .class we strip it away...
		if (mainClass.toLowerCase().endsWith(".class"))
		{
			// A file name is turned into a class name, e.g. "foo/Bar.class" becomes "foo.Bar";
			// slashes are only replaced when the ".class" suffix is present.
			mainClass = mainClass.substring(0, mainClass.length() - 6).replace('/', '.');
		}

		System.out.println("mainClass: " + mainClass);

		// Called after option parsing, so a --output-path given on the command line decides where
		// generator.log is written.
		setupLogger(Options.outputDir);

		//--- analyse the class structure of the main class ---//
		Logger.getLogger("generator").setLevel(Level.SEVERE);
		//The purpose of this step is mainly to check if we can parse the main class file

		try
		{

			// Parsing here only checks that the class file can be found and read; the parsed
			// result is discarded, and any failure prints the error and returns without building
			// anything.
			ClassParser cp = new ClassParser(ClassLookup.getClassFile(mainClass).getPath());

			cp.parse();

		}
		catch (Exception e)
		{
			System.out.println(e);
			System.err.println("Unable to find main class: \"" + mainClass + "\". " + e.toString());
			return;
		}


		// The autoflush streams flush on every println, which keeps the progress messages on
		// stdout and stderr close to the order in which they were printed.
		PrintStream newOut = new PrintStream(System.out, true);
		PrintStream newErr = new PrintStream(System.err, true);

		System.setOut(newOut);
		System.setErr(newErr);

		//--- analysing the relation between classes in the system ---//

		try
		{

			System.out.println("JT");
			JavaTranslator jt = new JavaTranslator(mainClass);
			System.out.println("done jt - buildIR");
			// All later steps work on this IntermediateData: its class graph, the methods of each
			// class node and their instruction graphs.
			IntermediateData result = jt.buildIR();
			System.out.println("done IR");


			System.out.println("Starting collapsify");
			if (Options.COLLAPSE_BASIC_BLOCKS)
			{
				if (Options.EXPLICIT_MODEL)
				{
					// Collapsing and the explicit model exclude each other, so this combination
					// stops with status -1 before any model is generated.
					System.err.println("Collapsing basic blocks cannot be combined with an explicit model.. yet!");
					System.exit(-1);
				}
				//Attempting to collapse basic blocks into single "flat" translations if possible
				Collapser.collapse(result);
			}
			System.out.println("Collapsify done..");

			System.out.println("starting wcetify");
// Marking synctions and setting wcet for sub-instructions in the original translation
			if (!Options.EXPLICIT_MODEL)
			{
				//Marking syncactions in sub-instructions
				//This step is irrelevant when we use an explicit platform model
				for (AbstractClassNode acn : result.getClassGraph().getNodes())
				{
					for (MethodInformation mi : acn.getMethods().values())
					{
						// Sync actions are marked on each method's instruction graph first; then a
						// SimpleWcetVisitor built for that method visits every basic block. In
						// explicit mode this is skipped, because the platform model supplies the
						// timing.
						SyncMarker.markGraph(mi.getInstructionGraph());
						SimpleWcetVisitor sw = new SimpleWcetVisitor(mi);
						for (AbstractBasicBlock abb : mi.getInstructionGraph().getNodes())
						{
							abb.accept(sw);
						}
					}
				}
			}
			System.out.println("wcetify done");

			//Generates the actual model given the intermediate representation
			UppaalModel uppaalModel = UppaalTranslation.generateUppaalModel(result);


			if (Options.CONSIDER_FINALIZERS)
			{
				// This map is filled by TemplateFinalizerCountVisitor, which must therefore have
				// run during generateUppaalModel; its integer values are the finalizer indices
				// used in finalizeCount.
				Set<Map.Entry<MethodInformation, Integer>> finalizersToConsider = TemplateFinalizerCountVisitor.finalizerIndexMap.entrySet();
				if (finalizersToConsider.size() > 0)
				{
					// Selects the templates stored under the signature pattern for a no-argument
					// method returning boolean, named run; each one gets the same finalizer loop
					// added before its end location.
					TemplateSet runTemplates = TemplateSet.globalSet.getMapFromMethodSignature("\\(\\)Z").getMapFromMethodName("run");
					Iterator<UppaalTemplate> templateIt = runTemplates.iterator();

					while (templateIt.hasNext())
					{
						UppaalTemplate runTemplate = templateIt.next();
						System.out.println(runTemplate.getMethodInformation().getName());

						// The end location is taken as the single predecessor of the initial
						// location; the assertion only fires when assertions are enabled, and
						// otherwise the first predecessor is used.
						Location initLoc = runTemplate.getInit();
						List<Location> endLocs = runTemplate.getPreds(initLoc);
						assert endLocs.size() == 1 : " only one end location";
						Location endLoc = endLocs.get(0);

						// The fixed cost of invoking a finalizer is the same value in every run
						// template: it bounds the FinalizeCalling invariant and guards the edge
						// out of it.
						int finalizerMethodInvokeExecutionTime = 10;

						Location finCalling = new Location("FinalizeCalling");
						Location runFinalizer = new Location("running_finalizer");
						Location retFinalizer = new Location("returnFrom_finalizer");
						Location ensureDone = new Location("considerAllFinalizers");
						// A committed location lets no time pass, so the choice between ending and
						// calling another finalizer is made at once after each finalizer returns.
						ensureDone.setType(Location.LocationType.COMMITED); //COMMITTED

						//This is not entirely accurate, as this needs concern other threads as well
						finCalling.setInvariant("executionTime <= " + finalizerMethodInvokeExecutionTime + " && executionTime'==running[tID]");
						retFinalizer.setInvariant("executionTime<=methodSwitchCost && executionTime'==running[tID]");

						// The four new locations form a loop: call a finalizer, run it, return,
						// then check whether any finalizer is still pending.
						runTemplate.addLocation(finCalling);
						runTemplate.addLocation(runFinalizer);
						runTemplate.addLocation(retFinalizer);
						runTemplate.addLocation(ensureDone);

						for (Map.Entry<MethodInformation, Integer> finalizerEntry : finalizersToConsider)
						{
							// One calling edge is added per finalizer. It is enabled only after
							// the fixed invoke time has passed and only while that finalizer's
							// count for this thread is above zero, and it syncs on the finalizer's
							// channel with tID as the argument.
							Transition cllF2runF = new Transition(finCalling.getId(), runFinalizer.getId());
							cllF2runF.addGuard("executionTime==" + finalizerMethodInvokeExecutionTime);
							cllF2runF.addGuard("finalizeCount[tID][" + finalizerEntry.getValue() + "]>0");

							String channelName = UppaalModel.getChannelIdentifier(finalizerEntry.getKey());
							Channel c = new Channel(channelName, finalizerEntry.getKey().getCanonicalName(), "tID");

							cllF2runF.setSync(c, true);
							cllF2runF.setUpdate("executionTime=0");
							runTemplate.addTransition(cllF2runF);
						}


						for (Map.Entry<MethodInformation, Integer> finalizerEntry : finalizersToConsider)
						{
							// The matching return edges use the same channel identifiers with the
							// other sync direction. Each one resets the clock, sets
							// methodSwitchCost to the invoke time and decrements the count, which
							// brings the loop closer to finalized(tID).
							Transition runF2retF = new Transition(runFinalizer.getId(), retFinalizer.getId());
							String channelName = UppaalModel.getChannelIdentifier(finalizerEntry.getKey());
							Channel c = new Channel(channelName, finalizerEntry.getKey().getCanonicalName(), "tID");
							runF2retF.setSync(c, false);
							runF2retF.setUpdate("executionTime=0,\nmethodSwitchCost=" + finalizerMethodInvokeExecutionTime);
							runF2retF.addUpdate("finalizeCount[tID][" + finalizerEntry.getValue() + "]--");
							runTemplate.addTransition(runF2retF);
						}


						List<Transition> transitions = new LinkedList<Transition>();
						// Every edge into the end location is redirected to ensureDone, so the
						// thread passes the finalizer check before it ends. This must happen
						// before doneTrueLink is added, or that edge, which starts at ensureDone,
						// would be redirected as well.
						List<Location> endPreds = runTemplate.getPreds(endLoc);
						for (Location l : endPreds)
						{
							for (Transition t : runTemplate.getTransitions(l.getId(), endLoc.getId()))
							{
								t.setTarget(ensureDone.getId());
							}
							transitions.addAll(runTemplate.getTransitions(l.getId(), endLoc.getId()));
						}

						// A return leaves retFinalizer only once exactly methodSwitchCost time
						// units have passed, which is the bound in its invariant.
						Transition doneLink = new Transition(retFinalizer.getId(), ensureDone.getId());
						doneLink.addGuard("executionTime==methodSwitchCost");
						doneLink.addUpdate("executionTime=0");
						runTemplate.addTransition(doneLink);


						// The two guards are complementary: when every count for tID is zero the
						// run ends, otherwise control goes back to FinalizeCalling. With two
						// finalizers pending, the loop runs twice before reaching the end
						// location.
						Transition doneTrueLink = new Transition(ensureDone.getId(), endLoc.getId());
						doneTrueLink.addGuard("finalized(tID)");
						runTemplate.addTransition(doneTrueLink);
						Transition doneFalseLink = new Transition(ensureDone.getId(), finCalling.getId());
						doneFalseLink.addGuard("!finalized(tID)");
						runTemplate.addTransition(doneFalseLink);
					}
				}
				// The comment lines list which index stands for which class; the index values come
				// from TemplateNewCountVisitor.classIndexMap.
				uppaalModel.getDeclarations().addString("// Class mapping:");
				Set<Map.Entry<ObjectType, Integer>> classEntrySet = TemplateNewCountVisitor.classIndexMap.entrySet();
				for (Map.Entry<ObjectType, Integer> classIndex : classEntrySet)
				{
					uppaalModel.getDeclarations().addString("//   [" + classIndex.getValue() + "]: " + classIndex.getKey());
				}

				uppaalModel.getDeclarations().addString("// end.");
				// Uppaal int ranges include both bounds, so with a total of 3 the ClassID range is
				// 0 to 3, four entries. instanceCount gets one row per ThreadID, which must
				// already be declared elsewhere in the model.
				uppaalModel.getDeclarations().addString("typedef int[0," + TemplateNewCountVisitor.getTotalClassCount() + "] ClassID;");
				uppaalModel.getDeclarations().addString("int instanceCount[ThreadID][ClassID];");

				uppaalModel.getDeclarations().addString("// Finalizer mapping:");
				for (Map.Entry<MethodInformation, Integer> methodIndex : TemplateFinalizerCountVisitor.finalizerIndexMap.entrySet())
				{
					uppaalModel.getDeclarations().addString("//   [" + methodIndex.getValue() + "]: " + methodIndex.getKey());
				}

				uppaalModel.getDeclarations().addString("// end.");
				uppaalModel.getDeclarations().addString("typedef int[0," + TemplateFinalizerCountVisitor.getTotalFinalizerCount() + "] FinalizerID;");
				uppaalModel.getDeclarations().addString("int finalizeCount[ThreadID][FinalizerID];");
				// The declared finalized(tid) returns true only when every finalizeCount entry for
				// that thread is zero; the guards added to the run templates above call it.
				uppaalModel.getDeclarations().addString("bool finalized(ThreadID tid){\n"
						+ "\tbool result = true;\n"
						+ "\tfor(i:FinalizerID){\n"
						+ "\t\tresult &= finalizeCount[tid][i]==0;\n"
						+ "\t}\n"
						+ "\treturn result;\n"
						+ "}");




			}

			if (Options.COUNT_NEWS)
			{
				// The global counter is declared only when --count-new-objects is set.
				uppaalModel.getDeclarations().addString("int liveObjects = 0;");
			}

			if (Options.UTILIZATION_MONITOR)
			{
				// Not "idle": the schedulers declare the function idle().
				uppaalModel.getDeclarations().addString("clock util, idleTime;");
			}

			// The output base name drops a trailing ".xml", e.g. outputDir "out/" and outputFile
			// "model.xml" give "out/model". The model goes to "out/model.xml" and the queries to
			// "out/model.q".
			String outfile = Options.outputDir + Options.outputFile;
			if (outfile.toLowerCase().endsWith(".xml"))
			{
				outfile = outfile.substring(0, outfile.lastIndexOf(".xml"));
			}
			String outputFile = outfile + ".xml";
			// outputFile and outfile + ".xml" name the same path, so the explicit and layout steps
			// below read and overwrite exactly this file.
			uppaalModel.writeModelToFile(outfile + ".xml");

			if (Options.EXPLICIT_MODEL)
			{

				// The written model is read back as an NTA, turned into an explicit model for the
				// chosen platform type, and written over the same file.
				NTA programModel = new NTA(outputFile);
				ExplicitModelCreater explicitCreater = new ExplicitModelCreater(programModel, Options.PLATFORM_TYPE);
				NTA explicitModel = explicitCreater.generateExplicitModel();
				explicitModel.writeModelToFile(outputFile);
				//The result of the process is written back onto old file name.
			}

			if (Options.LAY_TEMPLATES_NICELY)
			{
				//Load the model:
				NTA nta = new NTA(outfile + ".xml");

				//Build the option list
				StringBuilder sb = new StringBuilder();


				// Each automaton name becomes a "-t name" argument, so the layout tool is told
				// about every template in the file written so far, which is the explicit model
				// when that option is also set.
				for (Automaton a : nta.getAutomata())
				{
					sb.append("-t " + a.getName().toString() + " ");
				}

				String line = "";
				String errline = "";

				//Make the required external call

				// Absolute paths, as the program runs in the -L directory.
				ProcessBuilder pb = new ProcessBuilder("/bin/bash", "-c", new File(Options.LAYOUT_UPPAAL).getAbsolutePath() + "/bin/layout_uppaal" + " " + sb.toString() + " " + new File(outputFile).getAbsolutePath() + " /tmp/output.xml");
				// Echoes the full command line before running it.
				for (String c : pb.command())
				{
					System.out.print(c + " ");
				}
				System.out.println();
				Map<String, String> env = pb.environment();
				// The tool runs with the layout_uppaal directory as its working directory and "."
				// on PYTHONPATH.
				env.put("PYTHONPATH", ".");
				pb.directory(new File(Options.LAYOUT_UPPAAL));
				// Error output comes through stdout, so a full error pipe cannot block the program
				// while stdout is read.
				pb.redirectErrorStream(true);
				Process p = pb.start();




				BufferedReader stderr = new BufferedReader(new InputStreamReader(p.getErrorStream()));
				// The process's standard output carries both its own stdout and its stderr because
				// of the redirect above.
				BufferedReader stdin = new BufferedReader(new InputStreamReader(p.getInputStream()));

				// Because || short-circuits, the error reader is only read after standard output
				// has returned null. Blank lines are not printed.
				while ((line = stdin.readLine()) != null || (errline = stderr.readLine()) != null)
				{
					if (line != null && !line.equals(""))
					{
						System.out.println(line);
					}
					if (errline != null && !errline.equals(""))
					{
						System.out.println(errline);
					}
					// Resetting both strings stops the previous pass's text from being printed
					// again when only one reader returns a line.
					line = errline = "";
				}
				stdin.close();
				stderr.close();

				// The laid-out model replaces the written one.
				nta = new NTA("/tmp/output.xml");
				// The layout tool writes to the fixed temporary path, which is read back here and
				// written over the model file.
				nta.writeModelToFile(outputFile);

			}


			//Write the "not deadlock" trace
			uppaalModel.writeNotDeadlockToFile(outfile + ".q");


			// Printed only when every step above has completed without an exception.
			System.out.println("Done");

		}
		catch (Exception e)
		{
			// Pending output is flushed and the thread waits briefly before the stack trace, so
			// the trace appears after earlier progress messages. The exception is then rethrown to
			// the caller of main.
			System.out.flush();
			System.err.flush();
			Thread.sleep(100);
			e.printStackTrace();
			throw e;
		}

		//Print out some statistics
		System.out.flush();
		System.err.flush();
		System.out.println("Warnings and Errors: (see generator.log for details)");
		// Lists the counts collected by the StatisticHandler attached in setupLogger.
		System.out.println(sh.getStats());
		long end = System.currentTimeMillis();
		long time = end - start;

		// The elapsed time is split up, e.g. 125432 ms gives ms 432, secs (125000/1000)%60 = 5,
		// and mins 120000/60000 = 2, printed as "2m 5s 432ms". Minutes are not wrapped into hours.
		long ms = time % 1000;
		long rest = time - ms;
		long secs = (rest / 1000) % 60;
		rest -= secs * 1000;
		long mins = rest / (60 * 1000);

		System.out.println("Generation time: " + mins + "m " + secs + "s " + ms + "ms");

	}

	/**
	 * Registers every command-line flag with a callback that, when the flag is parsed, sets the
	 * matching static field in Options or Constants. Argument callbacks return false when they
	 * reject their value.
	 */
	private static Configuration buildConfiguration()
	{
		Configuration options = new Configuration();
		// Collapsing is on unless this flag turns it off.
		options.add(new BooleanOption("--no-basicblock-collapse", "-b", "Turn off basicblock collapsing.", new BoolRun()
		{

			@Override
			public void run()
			{
				Options.COLLAPSE_BASIC_BLOCKS = false;
			}
		}));
		options.add(new BooleanOption("--report-missing-wcet", "-r", "Report discovered instructions with absent WCET information.", new BoolRun()
		{

			@Override
			public void run()
			{
				Options.REPORT_MISSING_WCET = true;
			}
		}));
		options.add(new BooleanOption("--include-java-class-lib", "-ijc", "If the dependency extent enters the Java Class Library, also generate TAs for those.", new BoolRun()
		{

			@Override
			public void run()
			{
				Options.ANALYSE_JAVA_CLASS_LIB = true;
			}
		}));
		options.add(new BooleanOption("--full-class-loading", "-F", "Try to load -all- classes.", new BoolRun()
		{

			@Override
			public void run()
			{
				Options.FULL_CLASS_LOADING = true;
			}
		}));
		options.add(new BooleanOption("--lazy-method-generation", "-m", "Lazily generate intermediate representation of methods (TESTING). Default: " + Options.LAZY_METHODS, new BoolRun()
		{

			@Override
			public void run()
			{
				Options.LAZY_METHODS = true;
			}
		}));
		options.add(new BooleanOption("--layout-templates", "-l", "Lay out the resulting templates nicely. This requires \"layout_uppaal\" to be in your path. layout_uppaal is part of pyuppaal.", new BoolRun()
		{

			@Override
			public void run()
			{
				Options.LAY_TEMPLATES_NICELY = true;
			}
		}));
		// The default in the help text is read when the configuration is built, that is, before
		// any option has changed it.
		options.add(new ArgumentOption("--layout-uppaal-path", "-L", "PATH", "Set the path to the layout_uppaal program. Default: [" + Options.LAYOUT_UPPAAL + "]", new ArgRun()
		{

			@Override
			public boolean run(String argument)
			{
				Options.LAYOUT_UPPAAL = argument;
				return true;
			}
		}));
		options.add(new BooleanOption("--use-jop-opcode-methods", "-u", "Generate and use methods for special JOP instructions such as new. This makes the model more acurate and \"true\", but also more complex and will increase verification time.", new BoolRun()
		{

			@Override
			public void run()
			{
				Options.USE_JOP_OPCODE_METHODS = true;

			}
		}));
		options.add(new ArgumentOption("--classpath", "-C", "CLASSPATH", "Sets the classpath used for the analysis. Default is system path.", new ArgRun()
		{

			@Override
			public boolean run(String argument)
			{
				// Each use appends to the current classpath: starting from "", "-C lib" gives
				// "lib", and a following "-C more" gives "lib:more".
				Options.classpath = new ClassPath(
						("".equals(Options.classpath.toString()) ? "" : Options.classpath.toString() + ":")
						+ argument);
				return true;
			}
		}));

		options.add(new BooleanOption("--count-new-objects", "-c", "Increment a counter for every new-instruction encountered.", new BoolRun()
		{

			@Override
			public void run()
			{
				Options.COUNT_NEWS = true;
			}
		}));


		options.add(new BooleanOption("--inherit-classpath", "-i", "In the generation and analysis, inherit classpath of SARTS.",
				new BoolRun()
				{

					@Override
					public void run()
					{
						System.out.println("Inheriting path");
						System.out.println(Options.classpath);
						// Appends the system classpath in the same colon-separated way as
						// --classpath, printing the path before and after the change.
						Options.classpath = new ClassPath(
								("".equals(Options.classpath.toString()) ? "" : Options.classpath.toString() + ":")
								+ ClassPath.SYSTEM_CLASS_PATH);
						System.out.println(Options.classpath);
					}
				}));
		options.add(new BooleanOption("--check-duplicate-classes", "-cd", "If enabled, we assert that there is only one candidate pr classin the entire classpath.",
				new BoolRun()
				{

					@Override
					public void run()
					{
						Options.CHECK_DUPLICATE_CLASSES_IN_CLASSPATH = true;
					}
				}));
		options.add(new BooleanOption("--include-finalizers", "-f", "In the generation and analysis, include analysis of finalizers. With private scoped memory semantics (finalizers are executed at the end of a release)",
				new BoolRun()
				{

					@Override
					public void run()
					{
						Options.CONSIDER_FINALIZERS = true;
						System.out.println("Finalizers enabled...");
					}
				}));

		options.add(new BooleanOption("--include-utilization", "-util", "Include determination of utilization.", new BoolRun()
		{

			@Override
			public void run()
			{
				Options.UTILIZATION_MONITOR = true;
			}
		}));

		options.add(new BooleanOption("--use-statistical-model-checking", "-smc", "Use model for statistical model checking.", new BoolRun()
		{

			@Override
			public void run()
			{
				Options.STATISTICAL_MODEL_CHECKING = true;
			}
		}));

		options.add(new BooleanOption("--use-scj", "-scj", "Use \"official\" SCJ instead of SCJ2.", new BoolRun()
		{

			@Override
			public void run()
			{
				// Switches the API selection and rewrites the Constants class names to the
				// javax.safetycritical package; this takes effect because option parsing runs
				// before JavaTranslator reads them.
				Options.SCJ_API = Options.ScjApi.SCJ;
				Constants.PERIODIC_THREAD = "javax.safetycritical.PeriodicEventHandler";
				Constants.PERIODIC_PARAMETERS = "javax.safetycritical.PeriodicParameters";
				Constants.SPORADIC_PARAMETERS = "javax.safetycritical.SporadicParameters";
				Constants.SPORADIC_THREAD = "javax.safetycritical.SporadicThread";
				Constants.RELATIVETIME = "javax.safetycritical.RelativeTime";
                Constants.RELATIVETIMEMICRO = "javax.safetycritical.RelativeTimeMicro";
                Constants.RELATIVETIMEMILLI = "javax.safetycritical.RelativeTimeMilli";
                Constants.RELATIVETIMENANO = "javax.safetycritical.RelativeTimeNano";
                Constants.RELATIVETIMESECONDS = "javax.safetycritical.RelativeTimeSeconds";
                Constants.RT_THREAD_ADAPTER = "javax.safetycritical.RtThreadAdapter";
				Constants.RT_SW_THREAD_ADAPTER = "javax.safetycritical.RtSwEventAdapter";
				Constants.REALTIME_SYSTEM = "javax.safetycritical.RealtimeSystem";
			}
		}));

		options.add(new ArgumentOption("--output-path", "-o", "OUTPUT_DIR", "Sets the output directory used for the analysis.", new ArgRun()
		{

			@Override
			public boolean run(String argument)
			{
				// A separator is appended when missing, e.g. "out" becomes "out/" on Unix. The
				// directory is created when absent, and the option is rejected when creation fails
				// or the path is not a directory.
				Options.outputDir = argument + (argument.endsWith(File.separator) ? "" : File.separator);
				System.out.println("Output dir: " + Options.outputDir);
				File f = new File(Options.outputDir);
				if (!f.exists())
				{
					System.err.println("Outputdir does not exist, creating...");
					if (!f.mkdirs())
					{
						System.err.println("Failed to create output directory");
						return false;
					}
				}
				if (!f.isDirectory())
				{
					System.err.println("Outputdir is not a directory");
					return false;
				}
				return true;
			}
		}));

		options.add(new ArgumentOption("--main-entry-point", "-mep", "<method-name of main class>", "Sets the main entry point for the analysis. \"main\" is default", new ArgRun()
		{

			@Override
			public boolean run(String argument)
			{
				Options.MAIN_ENTRY_POINT = argument;
				return true;
			}
		}));

		options.add(new ArgumentOption("--devirtualization-analysis", "-da", "[naive|cha|rta|vta|rtavta]", "Sets the analysis used for approximating receivers of virtual method calls. CHA increases the analysis time considerably. Naive is default", new ArgRun()
		{
			private static final String NAIVE = "naive";
			private static final String CHA = "cha";
			private static final String RTA = "rta";
			private static final String VTA = "vta";
			private static final String RTAVTA = "rtavta";

			@Override
			public boolean run(String argument)
			{
				// Exact, case-sensitive matches only; "CHA" is not accepted.
				if (NAIVE.equals(argument))
				{
					Options.DEVIRTUALIZATION_METHOD = Options.DevirtualizationType.NAIVE;
				}
				else if (CHA.equals(argument))
				{
					Options.DEVIRTUALIZATION_METHOD = Options.DevirtualizationType.CHA;
				}
				else if (RTA.equals(argument))
				{
					Options.DEVIRTUALIZATION_METHOD = Options.DevirtualizationType.RTA;
				}
				else if (VTA.equals(argument))
				{
					Options.DEVIRTUALIZATION_METHOD = Options.DevirtualizationType.VTA;
				}
				else if (RTAVTA.equals(argument))
				{
					Options.DEVIRTUALIZATION_METHOD = Options.DevirtualizationType.RTAVTA;
				}
				else
				{
					// An unrecognised analysis name exits the program with status -1 instead of
					// only returning false.
					System.err.println("The provided argument [" + argument + "] to --devirtualization is not valid. Use: [naive] or [cha].");
					System.exit(-1);
					return false;
				}
				return true;
			}
		}));


		options.add(new ArgumentOption("--scheduler", "-s", "[fps|edf|fifo]", "Sets the scheduler used in the analysed system. FPS is used by default", new ArgRun()
		{
			private static final String FPS = "fps";
			private static final String EDF = "edf";
			private static final String FIFO = "fifo";

			@Override
			public boolean run(String argument)
			{
				// Exact lowercase names select the scheduler; any other value returns false
				// without printing a message.
				if (FPS.equals(argument))
				{
					Options.SCHEDULER_TYPE = Options.SchedulerType.FPS;
				}
				else if (EDF.equals(argument))
				{
					Options.SCHEDULER_TYPE = Options.SchedulerType.EDF;
				}
				else if (FIFO.equals(argument))
				{
					Options.SCHEDULER_TYPE = Options.SchedulerType.FIFO;
				}
				else
				{
					return false;
				}
				return true;
			}
		}));


		options.add(new ArgumentOption("--platform", "-p", "[jop|hvmavr]",
				"Sets the platform on which the system is hosted. jop is default.", new ArgRun()
				{
					private static final String JOP = "jop";
					private static final String HVMAVR = "hvmavr";

					@Override
					public boolean run(String argument)
					{
						// An unknown platform name prints an error and exits with status -1.
						if (JOP.equals(argument))
						{
							Options.PLATFORM_TYPE = Options.PlatformType.JOP;
						}
						else if (HVMAVR.equals(argument))
						{
							Options.PLATFORM_TYPE = Options.PlatformType.HVMAVR;
						}
						else
						{
							System.err.println("The provided argument [" + argument + "] to --platform is not valid. Use: [jop] or [hvmavr].");
							System.exit(-1);
							return false;
						}
						return true;
					}
				}));


		options.add(new BooleanOption("--explicit-model", "-e", "Make an explicit resulting model i.e. do not include execution times on transitions, but have an explicit underlying platform model.\n Default is inlining as in the tradition SARTS approach",
				new BoolRun()
				{
					@Override
					public void run()
					{
						Options.EXPLICIT_MODEL = true;
					}
				}));

		options.add(new ArgumentOption("--hw-clock-freq", "-cf", "[0-9]*",
				"Sets the clock frequency of the hardware to be simulated", new ArgRun()
				{
					@Override
					public boolean run(String argument)
					{
						try
						{
							// Integer.parseInt accepts only a decimal int with an optional sign;
							// anything else rejects the option.
							Options.MHZ = Integer.parseInt(argument);
						}
						catch (NumberFormatException e)
						{
							System.err.println("Could not parse string provided to the -cf/--hw-clock-freq option");
							return false;
						}

						return true;
					}
				}));


		options.add(new BooleanOption("--wcrtanalysis", "-wcrt", "Generate queries for determining the WCRTs of all tasks",
				new BoolRun()
				{
					@Override
					public void run()
					{
						Options.GENERATE_WCRT = true;
					}
				}));


		options.add(new BooleanOption("--blockingtimeanalysis", "-bta", "Generates queries for determining the blocking time of all tasks.",
				new BoolRun()
				{
					@Override
					public void run()
					{
						Options.GENERATE_BLOCKING = true;
					}
				}));

		options.add(new BooleanOption("--wcetanalysis", "-wcet", "Generates queries for determining the WCET of all tasks.",
				new BoolRun()
				{
					@Override
					public void run()
					{
						Options.GENERATE_WCET = true;
					}
				}));

		options.add(new BooleanOption("--precise-loop", "-lo", "Use the loop identification algorithm from Dragon book",
				new BoolRun()
				{
					@Override
					public void run()
					{
						Options.PRECISE_LOOP = true;
					}
				}));

		options.add(new BooleanOption("--print-system-classpath", "-pscp", "Print the full system classpath.",
				new BoolRun()
				{
					@Override
					public void run()
					{
						// Printed at the time the flag is parsed; nothing in Options changes.
						ClassLookup.printClassPath(ClassPath.SYSTEM_CLASS_PATH, "  ");
					}
				}));


		options.add(new BooleanOption("--print-working-directory", "-pwd", "Print the working directory.",
				new BoolRun()
				{
					@Override
					public void run()
					{
						System.out.println("current dir: " + System.getProperty("user.dir"));
					}
				}));


		options.add(new BooleanOption("--warn-athrow", "-wa", "Warn when visiting athrow instructions...",
				new BoolRun()
				{
					@Override
					public void run()
					{
						Options.WARN_ATHROW = true;
					}
				}));
		return options;
	}

	/**
	 * Sets up the logging system.
	 */
	private static void setupLogger(String outDir)
	{
		// The same "generator" logger is later set to SEVERE in main, so only severe records reach
		// these handlers.
		Logger logger = Logger.getLogger("generator");

		FileHandler fh = null;
		try
		{
			// The log file name is appended directly to outDir, so outDir must end with a
			// separator, as the --output-path callback ensures.
			fh = new FileHandler(outDir + "generator.log");
		}
		catch (IOException e)
		{
			System.err.println("Error opening log file! " + outDir + "generator.log");
			System.exit(-1);
		}
		// fh is non-null here, because a failure to open the file exits the program above.
		fh.setFormatter(new SimpleFormatter());

		logger.addHandler(fh);

		// A new StatisticHandler replaces any earlier one in sh and is added to the logger next to
		// the file handler.
		sh = new StatisticHandler();
		logger.addHandler(sh);
	}

	/**
	 * A method to print a class and its dependencies recursively,
	 * where every level of recursion adds an extra indentation level
	 * to the output.
	 * @param classNode
	 * @param indent
	 * @param cg
	 */
	public static void printClass(AbstractClassNode classNode, int indent, ClassGraph cg)
	{

		// Prints one line per class: "|", then indent - 1 dashes, the canonical name and the
		// number of successors. For example, indent 3 prints "|--" before the name.
		StringBuffer sb = new StringBuffer();
		sb.append('|');
		// Indent values below 2 add no dashes.
		for (int i = 0; i < indent - 1; i++)
		{
			sb.append('-');
		}
		sb.append(classNode.getCanonicalName()).append(" ").append(cg.getSuccs(classNode).size());
		System.out.println(sb);
		for (AbstractClassNode c : cg.getSuccs(classNode))
		{
			// Each level of recursion adds two dashes; a class reached along several paths in the
			// graph is printed once per path.
			printClass(c, indent + 2, cg);
		}
	}
}
