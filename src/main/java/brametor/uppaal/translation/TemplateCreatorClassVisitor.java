/*
 * Turns the used methods of each visited class into Uppaal templates and adds them to the shared
 * model. A thread's run method with the run signature becomes a run template that synchronises on
 * run[tID], unless tasks are disabled; every other used method becomes a public-method template
 * with its own declared channel. Both paths build the body through generateMethodBody, which runs
 * the location, transition, decorator and optional counting visitors in that order over the
 * method's basic-block graph. They then wrap the body with an _init location and entry and exit
 * transitions. The clocks, invariants and guards depend on the explicit-model flag, the platform
 * type and the WCET flag.
 */
package brametor.uppaal.translation;

import java.util.Hashtable;
import java.util.Set;

import brametor.Options;
import brametor.analysis.SimpleWcetVisitor;
import brametor.generator.Constants;
import brametor.tir.basicblocks.AbstractBasicBlock;
import brametor.tir.basicblocks.BasicBlockGraph;
import brametor.tir.classinfo.AbstractClass;
import brametor.tir.classinfo.ClassGraph;
import brametor.tir.classinfo.IClassVisitor;
import brametor.tir.classinfo.NormalClass;
import brametor.tir.classinfo.PeriodicThread;
import brametor.tir.classinfo.SporadicTask;
import brametor.tir.classinfo.SporadicThread;
import brametor.tir.methods.MethodInformation;
import brametor.uppaal.Location;
import brametor.uppaal.PeriodicRunMethod;
import brametor.uppaal.PublicMethod;
import brametor.uppaal.SporadicRunMethod;
import brametor.uppaal.Transition;
import brametor.uppaal.UppaalModel;
import brametor.uppaal.UppaalTemplate;
import brametor.uppaal.declarations.Channel;
import brametor.uppaal.declarations.Clock;

public class TemplateCreatorClassVisitor implements IClassVisitor
{
	/**
	 * Receives every generated template, and the channel declarations for public methods.
	 */
	private UppaalModel uppaalModel;
	/**
	 * Only forwarded to the transition, decorator and counting visitors of each method body.
	 */
	private ClassGraph classGraph;
	/**
	 * Forwarded to the decorator visitor of each method body.
	 */
	private Set<SporadicTask> sporadicTasks;

	public TemplateCreatorClassVisitor(UppaalModel model,
			ClassGraph classGraph, Set<SporadicTask> sporadicTasks)
	{
		this.uppaalModel = model;
		this.classGraph = classGraph;
		this.sporadicTasks = sporadicTasks;
	}

	/**
	 * All methods of an abstract class that are used are generated
	 */
	@Override
	public void visitAbstractClass(AbstractClass s)
	{
		for (MethodInformation methodInfo : s.getMethods().values())
		{
			if (methodInfo.isUsed())
			{
				generatePublicMethodTemplate(methodInfo);
			}
		}
	}

	/**
	 * All methods of a normal class that are used are generated
	 */
	@Override
	public void visitNormalClass(NormalClass s)
	{
		for (MethodInformation methodInfo : s.getMethods().values())
		{
			if (methodInfo.isUsed())
			{
				generatePublicMethodTemplate(methodInfo);
			}
		}
	}

	/**
	 * Only a used method named run with the run signature gets a periodic run template, and only
	 * while tasks are enabled. Any other method, including other overloads of run, becomes an
	 * ordinary public-method template with its own channel.
	 */
	@Override
	public void visitPeriodicThread(PeriodicThread s)
	{
		for (MethodInformation methodInfo : s.getMethods().values())
		{
			if (methodInfo.isUsed())
			{
				if(methodInfo.getName().equals("run") && methodInfo.getSignature().equals(Constants.RUN_METHOD_SIGNATURE)
						&& !Constants.DISABLE_TASKS)
				{
					PeriodicRunMethod template = new PeriodicRunMethod(methodInfo);
					generateRunMethodTemplate(methodInfo, template);
				}
				else {
					generatePublicMethodTemplate(methodInfo);
				}
			}
		}
	}

	/**
	 * Same selection as for periodic threads, except that the run method gets a sporadic run
	 * template.
	 */
	@Override
	public void visitSporadicThread(SporadicThread s)
	{
		for (MethodInformation methodInfo : s.getMethods().values())
		{
			if (methodInfo.isUsed())
			{
				if(methodInfo.getName().equals("run") && methodInfo.getSignature().equals(Constants.RUN_METHOD_SIGNATURE)
						&& !Constants.DISABLE_TASKS)
				{
					SporadicRunMethod template = new SporadicRunMethod(methodInfo);
					generateRunMethodTemplate(methodInfo,template);
				}
				else {
					generatePublicMethodTemplate(methodInfo);
				}
			}
		}
	}

	/**
	 * To ensure that the methods have correct names, every character that is not a-z, A-Z, 0-9 or _
	 * is replaced by _
	 */
	private String getValidMethodLabelName(MethodInformation methodInfo) {
		// The possessive \W++ turns a whole run of non-word characters into one underscore; for
		// example "Foo.run()V" becomes "Foo_run_V", because "()" collapses to a single _.
		return methodInfo.getCanonicalName().replaceAll("\\W++","_");
	}
	
	
	/**
	 * Creates the template representing the run method of a thread.
	 * Creates an initial location, which is connected with a sync "run[tID]?" to the first node of the method.
	 * Creates a transition from the end node to the initial location through sync channel "run[tID]!"
	 */
	private void generateRunMethodTemplate(MethodInformation methodInfo,
			UppaalTemplate template)
	{
		// Java assertions are checked only when the JVM runs with them enabled.
		assert (methodInfo.isGenerated()) : "RunMethod-methodInfo not generated";

		// The tID parameter lets one template serve any thread; it indexes run and running in the
		// syncs and invariants below.
		template.setParameter("const ThreadID tID");
		
		// executionTime is declared only for the non-explicit model, where the exit guard below
		// measures time against it.
		if(!Options.EXPLICIT_MODEL) {
			template.getDeclaration().addClock(
					new Clock("executionTime"));
		}
		if(Constants.USE_WCET) {
			template.getDeclaration().addClock(new Clock("wcet"));
		}

		// The returned map is the only link from the graph's head and tail blocks to their
		// locations.
		Hashtable<AbstractBasicBlock, Location> locationMap = generateMethodBody(
				template, methodInfo.getInstructionGraph());

		// Prints each head block's name to standard output before the head count is asserted.
		for (AbstractBasicBlock b : methodInfo.getInstructionGraph().getHeads()) 
		{
			System.out.println(b.getName());
		}
		assert(methodInfo.getInstructionGraph().getTails().size() == 1) : "Nr of tails on graph was not 1, count : " + methodInfo.getInstructionGraph().getTails().size()
				+ " in method: " + methodInfo.getCanonicalName();
		
		assert (methodInfo.getInstructionGraph().getHeads().size() == 1) : "Nr of heads on graph was not 1, count : " + methodInfo.getInstructionGraph().getHeads().size() + " in method: " + methodInfo.getCanonicalName();
		// Only the first head and the first tail are wired to the init location.
		Location start = locationMap.get(methodInfo.getInstructionGraph().getHeads().get(0));
		Location end = locationMap.get(methodInfo.getInstructionGraph().getTails().get(0));

		// If either block got no location, the template is still added, but without an init
		// location or run[tID] synchronisation.
		if (start != null && end != null)
		{
			// Committed start and end locations make entry and exit take no time and allow no
			// interleaving in the explicit model.
			if(Options.EXPLICIT_MODEL) {
				start.setType(Location.LocationType.COMMITED);
				end.setType(Location.LocationType.COMMITED);
			}
			Location initial = new Location(getValidMethodLabelName(methodInfo) + "_init");
			if(Constants.USE_WCET) {
				// The wcet clock's rate is running[tID], so it stops whenever that entry is 0.
				initial.setInvariant("wcet' == running[tID]");
			}
			template.addLocation(initial);
			// The template waits in the init location between runs.
			template.setInit(initial);

			Transition initialTransition = new Transition(initial.getId(),
					start.getId());
			// Receiving on run[tID] starts the body, and the end transition sends on the same
			// channel, so a thread's release and its completion share one channel.
			initialTransition.setSyncRunOrFire("run[tID]?");
			if(!Options.EXPLICIT_MODEL) {
				initialTransition.addUpdate("executionTime = 0");
			}
			if(Constants.USE_WCET) {
				initialTransition.addUpdate("wcet = 0");
			}

			Transition endTransition = new Transition(end.getId(),
					initial.getId());
			endTransition.setSyncRunOrFire("run[tID]!");
			if(!Options.EXPLICIT_MODEL) {
				// On JOP the exit waits until executionTime equals the tail location's WCET; for
				// example, a WCET of 12 gives the guard executionTime == 12. Other platform types
				// add no exit guard.
				if (Options.PLATFORM_TYPE == Options.PlatformType.JOP)
				{
					endTransition.addGuard("executionTime == " + end.getWCET());
				}
				else if (Options.PLATFORM_TYPE == Options.PlatformType.HVMAVR)
				{
					// No instruction has execution time >0
					endTransition.addGuard("executionTime == 0");
				}

				// Resetting the clock here leaves it at 0 for the next run.
				endTransition.addUpdate("executionTime = 0");
			}
			template.addTransition(initialTransition);
			template.addTransition(endTransition);
		}
		
		// The template is added even when start or end was missing.
		uppaalModel.addTemplate(template);
	}

	static int c = 0;

	/**
	 * Template for a normal method. Builds upon the common method body template.
	 */
	private void generatePublicMethodTemplate(MethodInformation methodInfo)
	{
		assert (methodInfo.isGenerated()) : "Methodinfo not generated!";

		// A channel indexed by ThreadID is added to the model's declarations each time a
		// public-method template is generated.
		String channelName = UppaalModel.getChannelIdentifier(methodInfo);
		uppaalModel.getDeclarations().addChannel(
				new Channel(channelName, methodInfo.getCanonicalName(),
						"ThreadID", Options.STATISTICAL_MODEL_CHECKING));

		
		PublicMethod template = new PublicMethod(methodInfo);
		template.setParameter("const ThreadID tID");

		if (!Options.EXPLICIT_MODEL)
		{
			template.getDeclaration().addClock(
					new Clock("executionTime"));
		}
		if(Constants.USE_WCET) {
			template.getDeclaration().addClock(new Clock("wcet"));
		}

		BasicBlockGraph instructionGraph = methodInfo.getInstructionGraph();

		Hashtable<AbstractBasicBlock, Location> locationMap = generateMethodBody(
				template, instructionGraph);

		
		assert (methodInfo.getInstructionGraph().getHeads().size() == 1) : "Nr of heads on graph was not 1, count : " + methodInfo.getInstructionGraph().getHeads().size() + " in method: " + methodInfo.getCanonicalName();
		assert(methodInfo.getInstructionGraph().getTails().size() == 1) : "Nr of tails on graph was not 1, count : " + methodInfo.getInstructionGraph().getTails().size() + " in method: " + methodInfo.getCanonicalName();
		Location start = locationMap.get(methodInfo.getInstructionGraph().getHeads().get(0));
		Location end = locationMap.get(methodInfo.getInstructionGraph().getTails().get(0));
		

		if (start != null && end != null)
		{
			if(Options.EXPLICIT_MODEL) {
				start.setType(Location.LocationType.COMMITED);
				end.setType(Location.LocationType.COMMITED);
			}
			Location initial = new Location(getValidMethodLabelName(methodInfo) + "_init");
			if(Constants.USE_WCET) {
				initial.setInvariant("wcet' == running[tID]");
			}
			// In Uppaal SMC an exponential rate on a location without an invariant sets how long
			// the template waits there.
			if(Options.STATISTICAL_MODEL_CHECKING) 
			{
				initial.setExponentialRate(Constants.EXPONENTIAL_RATE_STR);
			}
			template.addLocation(initial);
			template.setInit(initial);
			Transition initialTransition = new Transition(initial.getId(),
					start.getId());
			// The boolean separates entry from exit: entry passes false here, and the end
			// transition passes true on the same channel and tID.
			initialTransition.setSync(new Channel(channelName,
					methodInfo.getCanonicalName(), "tID"),
					false);
			if(!Options.EXPLICIT_MODEL) {
				initialTransition.addUpdate("executionTime = 0");
			}
			if(Constants.USE_WCET) {
				initialTransition.addUpdate("wcet = 0");
			}

			if (!Options.EXPLICIT_MODEL && Options.PLATFORM_TYPE == Options.PlatformType.JOP)
			{
				// Only the part above 37 is charged: for example, 50 becomes 13, and any value of
				// 37 or less becomes 0.
				int switchCost = SimpleWcetVisitor.calculateI(false, template.getMethodSizeInWords());
				if(switchCost <= 37) {
					switchCost = 0;
				}
				else{
					switchCost = switchCost-37;
				}
				initialTransition.addUpdate("methodSwitchCost = " + switchCost);
				// The start invariant caps executionTime at methodSwitchCost and lets it advance
				// only while running[tID] allows it. The loop below makes each outgoing edge wait
				// until that cost is reached.
				if(Constants.USE_WCET) {
					start.setInvariant("executionTime"
							+ " <= methodSwitchCost" + " &&\n"
							+ "executionTime" + "\' == running["
							+ "tID" + "]" + " &&\n"
							+ "wcet" + "' == running[" +  "tID" + "]");
				}
				else{
					start.setInvariant("executionTime"
							+ " <= methodSwitchCost" + " &&\n"
							+ "executionTime" + "\' == running["
							+ "tID" + "]");
				}
				// The guard is replaced on each edge out of start, and wcet is reset there, so the
				// switch delay is left out of the measured WCET.
				for (Transition transition : template
						.getOutgoingTransitions(start))
				{
					transition.setGuard("executionTime" + " == "
							+ "methodSwitchCost");
					if(Constants.USE_WCET) {
						transition.addUpdate("wcet = 0");
					}
				}
			}
			else if (!Options.EXPLICIT_MODEL && Options.PLATFORM_TYPE == Options.PlatformType.HVMAVR) {
				// HVMAVR keeps the same shape with a cost of 0: the invariant executionTime <= 0
				// and the guard == 0 make start leave without delay.
				if(Constants.USE_WCET) {
					start.setInvariant("executionTime"
							+ " <= 0" + " &&\n"
							+ "executionTime" + "\' == running["
							+ "tID" + "]" + " &&\n"
							+ "wcet" + "' == running[" +  "tID" + "]");
				}
				else{
					start.setInvariant("executionTime"
							+ " <= 0" + " &&\n"
							+ "executionTime" + "\' == running["
							+ "tID" + "]");
				}
				for (Transition transition : template
						.getOutgoingTransitions(start))
				{
					transition.setGuard("executionTime" + " == "
							+ "0");
					if(Constants.USE_WCET) {
						transition.addUpdate("wcet = 0");
					}
				}
			}
			
			
			

			// Returning to the init location lets the method be called again.
			Transition endTransition = new Transition(end.getId(),
					initial.getId());
			endTransition.setSync(new Channel(channelName,
					methodInfo.getCanonicalName(), "tID"),
					true);
			if (!Options.EXPLICIT_MODEL) {
				if (Options.PLATFORM_TYPE == Options.PlatformType.JOP)
				{
					// JOP exits after exactly the tail's WCET; on HVMAVR the exit has zero
					// duration.
					endTransition.addGuard("executionTime == " + end.getWCET());
				}
				else if (Options.PLATFORM_TYPE == Options.PlatformType.HVMAVR) {
					// No instruction has execution time >0
					endTransition.addGuard("executionTime == 0");
				}
				endTransition.addUpdate("executionTime = 0");
			}

			template.addTransition(initialTransition);
			template.addTransition(endTransition);
		}

		// The template is added even if the entry and exit were not wired.
		uppaalModel.addTemplate(template);
	}

	/**
	 * Creates the locations and transitions of the method body in the template
	 * @param template The template to add the locations and transitions to
	 * @param basicBlockGraph The basicblockgraph of the method
	 * @return A hashtable mapping each basic block to the location created for it
	 */
	private Hashtable<AbstractBasicBlock, Location> generateMethodBody(
			UppaalTemplate template, BasicBlockGraph basicBlockGraph)
	{
		// Every visitor below shares this map, and the location visitor fills it.
		Hashtable<AbstractBasicBlock, Location> locationMap = new Hashtable<AbstractBasicBlock, Location>();
		LocationCreaterVisitor lcVisitor = new LocationCreaterVisitor(template,
				locationMap);
		// The location visitor must run first, because the later visitors look up locations in the
		// map it fills.
		basicBlockGraph.accept(lcVisitor);
		TransitionCreaterVisitor tcVisitor = new TransitionCreaterVisitor(
				template, locationMap, basicBlockGraph, classGraph);
		basicBlockGraph.accept(tcVisitor);
		TemplateDecoratorVisitor tdVisitor = new TemplateDecoratorVisitor(
				template, locationMap, basicBlockGraph, classGraph,
				sporadicTasks);
		basicBlockGraph.accept(tdVisitor);

		// The new-count visitor runs under either flag, so turning on finalizers also turns on new
		// counting.
		if (Options.CONSIDER_FINALIZERS || Options.COUNT_NEWS)
		{
			TemplateNewCountVisitor newCountVisitor = new TemplateNewCountVisitor(
					template, locationMap, basicBlockGraph, classGraph,
					uppaalModel);
			basicBlockGraph.accept(newCountVisitor);
		}

		if (Options.CONSIDER_FINALIZERS )
		{
			TemplateFinalizerCountVisitor finCounter = new TemplateFinalizerCountVisitor(
					template, locationMap, basicBlockGraph, classGraph,
					uppaalModel);
			basicBlockGraph.accept(finCounter);
		}

		 // This is called last, after every visitor, including the optional counting ones, has
		 // walked the graph.
		 tdVisitor.generateLoopBacktrack();

		return locationMap;
	}
}
