package brametor.uppaal.translation;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import brametor.Options;
import brametor.analysis.SimpleWcetVisitor;
import brametor.generator.Constants;
import brametor.tir.basicblocks.AbstractBasicBlock;
import brametor.tir.basicblocks.AbstractBasicBlockVisitor;
import brametor.tir.basicblocks.BasicBlockGraph;
import brametor.tir.basicblocks.LoopBound;
import brametor.tir.basicblocks.basicBlockTypes.LoopBasicBlock;
import brametor.tir.basicblocks.basicBlockTypes.MethodCallingBasicBlock;
import brametor.tir.basicblocks.basicBlockTypes.MonitorEnterBasicBlock;
import brametor.tir.basicblocks.basicBlockTypes.MonitorExitBasicBlock;
import brametor.tir.basicblocks.basicBlockTypes.SporadicInvokeBasicBlock;
import brametor.tir.classinfo.ClassGraph;
import brametor.tir.classinfo.SporadicTask;
import brametor.tir.methods.MethodInformation;
import brametor.uppaal.Location;
import brametor.uppaal.Transition;
import brametor.uppaal.UppaalModel;
import brametor.uppaal.UppaalTemplate;
import brametor.uppaal.declarations.Channel;
import brametor.uppaal.declarations.Int;

/**
 * Puts the labels on the locations and transitions that LocationCreaterVisitor and
 * TransitionCreaterVisitor built for one method: execution times, method call and fire
 * synchronisations, the monitor flag and the loop counters.
 * <p>
 * It is the first visitor to label the transitions, so later visitors only add updates. The loop
 * backtracks are added last, through generateLoopBacktrack.
 */
public class TemplateDecoratorVisitor extends AbstractBasicBlockVisitor {

	private Logger logger = Logger.getLogger("generator");

	/** Template. */
	private UppaalTemplate template;

	/** Correspondence between nodes and states. */
	private Hashtable<AbstractBasicBlock, Location> locationMap;

	/** Basic block graph of the method. */
	private BasicBlockGraph basicBlockGraph;

	/** The tasks a sporadic invoke may fire. */
	private Set<SporadicTask> sporadicTasks;

	/**
	 * Counter name of every loop seen in this method, in first-seen order. LoopBound keeps
	 * identity equality, so each loop has one counter however many loop nodes it has.
	 */
	private Map<LoopBound, String> loopCounters = new LinkedHashMap<LoopBound, String>();

	/** Loop locations that get a backtrack once the counter has reached the bound. */
	private Map<Location, LoopBound> loopLocations = new LinkedHashMap<Location, LoopBound>();

	/**
	 * Class constructor.
	 * 
	 * @param template
	 *            Template.
	 * @param locationMap
	 *            Correspondence between nodes and states.
	 * @param graph
	 *            Basic block graph of the method.
	 * @param classGraph
	 *            Class graph; not needed for the decoration.
	 * @param sporadicTasks
	 *            The sporadic tasks of the system.
	 */
	public TemplateDecoratorVisitor(UppaalTemplate template, Hashtable<AbstractBasicBlock, Location> locationMap,
			BasicBlockGraph graph, ClassGraph classGraph, Set<SporadicTask> sporadicTasks) {
		this.template = template;
		this.locationMap = locationMap;
		this.basicBlockGraph = graph;
		this.sporadicTasks = sporadicTasks;
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * A plain block spends its WCET in its location, and in the explicit model its edges hand the
	 * bytecode to the JVM model.
	 */
	@Override
	public void defaultVisit(AbstractBasicBlock s) {
		decorate(s, true);
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * The call location spends the cost of the invoke itself. The i-th pair of transitions through
	 * the running_ location calls (name[tID]!) and waits for the return (name[tID]?) of the i-th
	 * possible callee. Returning costs the method switch back into this method.
	 */
	@Override
	public void visitMethodCallingBasicBlock(MethodCallingBasicBlock s) {
		Location callLocation = locationMap.get(s);
		// The chain built by LocationCreaterVisitor, found as TransitionCreaterVisitor finds it.
		Location runningLocation = template.getSuccs(callLocation).get(0);
		Location returningLocation = template.getSuccs(runningLocation).get(0);

		// With execute false, the explicit model sets no jvm_execute sync here, so the call edges
		// can carry the call sync.
		decorate(s, false);

		List<Transition> calls = template.getTransitions(callLocation.getId(), runningLocation.getId());
		List<Transition> returns = template.getTransitions(runningLocation.getId(), returningLocation.getId());
		// The calls and returns lists are indexed in callee order and need at least one transition
		// per possible callee, or get(i) throws.
		int i = 0;
		for (MethodInformation callee : s.getPossibleCallees()) {
			// The identifier comes out as e.g. name[tID], the same channel for the call and for
			// the return.
			Channel channel = new Channel(UppaalModel.getChannelIdentifier(callee), callee.getCanonicalName(), "tID");
			calls.get(i).setSync(channel, true);
			returns.get(i).setSync(channel, false);
			i++;
		}

		// The caller waits for the callee without a time bound of its own.
		if (Constants.USE_WCET) {
			// The wcet clock grows only while running[tID] holds.
			runningLocation.setInvariant("wcet" + "' == running[" + "tID" + "]");
		}
		if (Options.STATISTICAL_MODEL_CHECKING) {
			runningLocation.setExponentialRate(Constants.EXPONENTIAL_RATE_STR);
		}

		if (!Options.EXPLICIT_MODEL) {
			// Off JOP the returning location takes no time; on JOP it takes methodSwitchCost, set
			// on each return edge.
			String switchCost = "0";
			if (Options.PLATFORM_TYPE == Options.PlatformType.JOP) {
				switchCost = "methodSwitchCost";
			}
			for (Transition transition : returns) {
				// The clock is reset on return, so the switch cost is measured from zero in the
				// returning location.
				transition.addUpdate("executionTime = 0");
				if (Options.PLATFORM_TYPE == Options.PlatformType.JOP) {
					transition.addUpdate("methodSwitchCost = " + getMethodSwitchCost());
				}
			}
			returningLocation.setInvariant(getInvariant(switchCost));
			for (Transition transition : template.getOutgoingTransitions(returningLocation)) {
				// The guard equals the invariant bound, so the returning location lasts exactly
				// the switch cost.
				transition.addGuard("executionTime" + " == " + switchCost);
				transition.addUpdate("executionTime = 0");
			}
		}
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Each edge fires the handler with fire[X]! when fireable[X] holds, X being the task of the
	 * block's event. A twin edge without sync is taken when the handler cannot be fired, so the
	 * fire is lost rather than blocking the caller.
	 */
	@Override
	public void visitSporadicInvokeBasicBlock(SporadicInvokeBasicBlock s) {
		// Events are matched by identity, and the first task found with the same event object is
		// used.
		SporadicTask task = null;
		for (SporadicTask sporadicTask : sporadicTasks) {
			if (sporadicTask.getEvent() == s.getEvent()) {
				task = sporadicTask;
				break;
			}
		}
		if (task == null) {
			logger.warning("No sporadic task for event " + s.getEvent() + " fired in "
					+ s.getCallSite().getCallSiteClassName() + "; the fire is left out of the model.");
			// Without a task the block is treated as a plain block, including jvm_execute on its
			// edges in the explicit model.
			defaultVisit(s);
			return;
		}

		Location loc = locationMap.get(s);
		// This is read before the twins are added, because the contains check below uses it to
		// tell original edges from twins.
		List<Transition> fireTransitions = template.getOutgoingTransitions(loc);
		for (Transition transition : fireTransitions) {
			// Each twin has the same source and target, and decorate below gives it the same
			// timing as the original.
			template.addTransition(new Transition(transition.getSource(), transition.getTarget()));
		}

		// The index is the task's tID, e.g. tID 2 gives fire[2]! guarded by fireable[2].
		String sID = Integer.toString(task.getTID());
		// With execute false, the fire sync is not replaced by the jvm_execute sync, since both
		// are set through setSyncRunOrFire.
		for (Transition transition : decorate(s, false)) {
			if (fireTransitions.contains(transition)) {
				transition.addGuard("fireable[" + sID + "]");
				transition.setSyncRunOrFire("fire[" + sID + "]!");
			} else {
				// The two guards are complementary, so exactly one edge of each pair is enabled.
				transition.addGuard("!fireable[" + sID + "]");
			}
		}
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Entering a monitor sets the global flag read by the scheduler.
	 */
	@Override
	public void visitMonitorEnterBasicBlock(MonitorEnterBasicBlock s) {
		for (Transition transition : decorate(s, true)) {
			transition.addUpdate("synchronized = true");
		}
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Leaving a monitor clears the flag, unless the successor is still inside an outer monitor
	 * (SyncMarker marks such blocks).
	 */
	@Override
	public void visitMonitorExitBasicBlock(MonitorExitBasicBlock s) {
		for (Transition transition : decorate(s, true)) {
			AbstractBasicBlock succ = getSuccessor(s, transition);
			// If no successor matches the edge, the update is "synchronized = false".
			transition.addUpdate("synchronized = " + (succ != null && succ.isSyncronized()));
		}
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * The edge back to the loop target is guarded by the loop counter, e.g. "loop12 < 8", and
	 * counts; edges that leave the loop reset the counter. A loop without a bound gets timing
	 * only.
	 */
	@Override
	public void visitLoopBasicBlock(LoopBasicBlock s) {
		List<Transition> outgoing = decorate(s, true);

		LoopBound loopBound = s.getLoopBound();
		int bound = loopBound.getLoopBound();
		// A negative value means no bound was given, so the loop gets no counter, no guard and no
		// backtrack.
		if (bound < 0) {
			logger.warning("No loop bound for the loop in " + basicBlockGraph
					+ ". Supported syntax is: // @loopbound = <integer>");
			return;
		}

		String counter = loopCounters.get(loopBound);
		// The counter is named after the target node and declared once per visitor with value 0,
		// e.g. target 12 gives int loop12 = 0;.
		if (counter == null) {
			counter = "loop" + loopBound.getTargetNode().getID();
			template.getDeclaration().addInteger(new Int(counter, 0));
			loopCounters.put(loopBound, counter);
		}

		Location targetLocation = locationMap.get(loopBound.getTargetNode());
		for (Transition transition : outgoing) {
			// Edges to the target are back edges. Counting from 0, "loop12 < 8" lets such an edge
			// be taken 8 times.
			if (targetLocation != null && transition.getTarget() == targetLocation.getId()) {
				transition.addGuard(counter + " < " + bound);
				transition.addUpdate(counter + "++");
			} else if (!isInLoop(loopBound, getSuccessor(s, transition))) {
				// Only edges leaving the loop's range reset the counter, and a null successor
				// counts as leaving.
				transition.addUpdate(counter + " = 0");
			}
		}

		// Only bounded loops are recorded here. A location visited twice keeps the last bound.
		loopLocations.put(locationMap.get(s), loopBound);
	}

	/**
	 * Resets the loop counters on the edges that leave each loop from its exit nodes and on the
	 * method's entry edges, then adds a backtrack from each loop location, taken once its counter
	 * has reached the bound. Runs after all other visitors of the method.
	 */
	public void generateLoopBacktrack() {
		// LinkedHashMap order makes the resets and backtracks come out in the same order every
		// run.
		for (Map.Entry<LoopBound, String> loop : loopCounters.entrySet()) {
			LoopBound loopBound = loop.getKey();
			String counter = loop.getValue();

			Iterator<AbstractBasicBlock> exitNodes = loopBound.getExitNodeIterator();
			while (exitNodes.hasNext()) {
				AbstractBasicBlock exitNode = exitNodes.next();
				Location exitLocation = locationMap.get(exitNode);
				// The loop's own loop nodes were reset in visitLoopBasicBlock.
				if (exitLocation == null || loopLocations.get(exitLocation) == loopBound) {
					continue;
				}
				if (isCall(exitNode)) {
					// A call leaves through its returningFrom_ location.
					exitLocation = template.getSuccs(template.getSuccs(exitLocation).get(0)).get(0);
				}
				for (Transition transition : template.getOutgoingTransitions(exitLocation)) {
					// Edges that stay inside the loop's range keep the count.
					if (!isInLoop(loopBound, getSuccessor(exitNode, transition))) {
						transition.addUpdate(counter + " = 0");
					}
				}
			}

			// A counter left behind by a path out of the loop that is no exit (e.g. a return in
			// the body) is cleared when the method is entered again.
			for (AbstractBasicBlock head : basicBlockGraph.getHeads()) {
				Location headLocation = locationMap.get(head);
				// A head inside the loop's range keeps its counter.
				if (headLocation != null && !isInLoop(loopBound, head)) {
					for (Transition transition : template.getOutgoingTransitions(headLocation)) {
						transition.addUpdate(counter + " = 0");
					}
				}
			}
		}

		for (Map.Entry<Location, LoopBound> loopLocation : loopLocations.entrySet()) {
			LoopBound loopBound = loopLocation.getValue();
			// The guard is e.g. "loop12 >= 8", so the backtrack opens only after the back edge has
			// been used up.
			template.addBacktrack(loopLocation.getKey(),
					loopCounters.get(loopBound) + " >= " + loopBound.getLoopBound());
		}
	}

	/**
	 * Common decoration of a block's location and its outgoing transitions. Without the explicit
	 * model the location spends exactly the block's WCET (0 on HVMAVR); in the explicit model each
	 * edge executes the block's bytecode on the JVM model, if execute is set.
	 * 
	 * @return the outgoing transitions of the block's location
	 */
	private List<Transition> decorate(AbstractBasicBlock s, boolean execute) {
		Location loc = locationMap.get(s);
		// A block without a location gets no labels, and the empty list makes the callers' loops
		// do nothing.
		if (loc == null) {
			return new LinkedList<Transition>();
		}
		List<Transition> outgoing = template.getOutgoingTransitions(loc);

		// On JOP a WCET of 12 gives the invariant executionTime <= 12 and the guard executionTime
		// == 12, so the block takes exactly 12.
		if (!Options.EXPLICIT_MODEL) {
			String wcet = "0";
			if (Options.PLATFORM_TYPE == Options.PlatformType.JOP) {
				wcet = Integer.toString(s.getWCET());
			}
			// Read by the end transition and the loop backtrack.
			loc.setWCET(s.getWCET());
			loc.setInvariant(getInvariant(wcet));
			for (Transition transition : outgoing) {
				transition.addGuard("executionTime" + " == " + wcet);
				// Each edge resets the clock, so the next location counts its own time from zero.
				transition.addUpdate("executionTime = 0");
			}
		} else if (execute && !s.getBytecodes().isEmpty()) {
			// Collapsing is off with the explicit model, so the block holds one bytecode.
			String opcode = s.getBytecodes().get(0).getInstruction().getName().toUpperCase();
			for (Transition transition : outgoing) {
				// The upper-cased name, e.g. iadd becomes JVM_IADD, has to match a JVM_ constant
				// declared in the model.
				transition.addUpdate("jvm_instruction = JVM_" + opcode);
				transition.setSyncRunOrFire("jvm_execute!");
			}
		}
		return outgoing;
	}

	/**
	 * The invariant that lets the location last at most bound units of running time, e.g.
	 * "executionTime <= 12 &&\nexecutionTime' == running[tID]".
	 */
	private String getInvariant(String bound) {
		String invariant = "executionTime" + " <= " + bound + " &&\n"
				+ "executionTime" + "' == running[" + "tID" + "]";
		if (Constants.USE_WCET) {
			invariant += " &&\n" + "wcet" + "' == running[" + "tID" + "]";
		}
		return invariant;
	}

	/**
	 * Cost of reloading this method on return from a call, computed as for the method entry: only
	 * the part above 37 cycles is charged.
	 */
	private int getMethodSwitchCost() {
		int cost = SimpleWcetVisitor.calculateI(false, template.getMethodSizeInWords());
		// For example, a cost of 45 gives 8, and any cost up to 37 gives 0.
		if (cost <= 37) {
			return 0;
		}
		return cost - 37;
	}

	/**
	 * A call block has the three-location chain; a sporadic invoke has one location.
	 */
	private boolean isCall(AbstractBasicBlock s) {
		return s instanceof MethodCallingBasicBlock && !(s instanceof SporadicInvokeBasicBlock);
	}

	/**
	 * @return the successor of s that the transition leads to, or null if none
	 */
	private AbstractBasicBlock getSuccessor(AbstractBasicBlock s, Transition transition) {
		for (AbstractBasicBlock succ : basicBlockGraph.getSuccs(s)) {
			Location succLocation = locationMap.get(succ);
			// The first successor whose location is the edge's target wins, and successors without
			// a location are skipped.
			if (succLocation != null && succLocation.getId() == transition.getTarget()) {
				return succ;
			}
		}
		return null;
	}

	/**
	 * Whether a block lies within the bytecode range of a loop. The range runs from the target and
	 * loop nodes to the last block that jumps back to one of them, so it holds for both loop
	 * analyses. Blocks without bytecodes (the added head and tail) are outside.
	 */
	private boolean isInLoop(LoopBound loopBound, AbstractBasicBlock block) {
		// Null and blocks without bytecodes are outside every loop.
		if (block == null || block.getBytecodes().isEmpty()) {
			return false;
		}
		List<AbstractBasicBlock> nodes = new LinkedList<AbstractBasicBlock>();
		nodes.add(loopBound.getTargetNode());
		Iterator<LoopBasicBlock> loopNodes = loopBound.getLoopNodeIterator();
		while (loopNodes.hasNext()) {
			nodes.add(loopNodes.next());
		}

		// If no node has bytecodes, first stays above last and no block counts as inside.
		int first = Integer.MAX_VALUE;
		int last = Integer.MIN_VALUE;
		for (AbstractBasicBlock node : nodes) {
			if (node.getBytecodes().isEmpty()) {
				continue;
			}
			int position = getPosition(node);
			first = Math.min(first, position);
			last = Math.max(last, position);
			// back edges
			for (AbstractBasicBlock pred : basicBlockGraph.getPreds(node)) {
				// A predecessor placed after the node jumps back to it, so the range reaches that
				// predecessor.
				if (!pred.getBytecodes().isEmpty() && getPosition(pred) > position) {
					last = Math.max(last, getPosition(pred));
				}
			}
		}
		int position = getPosition(block);
		return first <= position && position <= last;
	}

	private int getPosition(AbstractBasicBlock block) {
		// This is the position of the block's first bytecode, so callers must check that the block
		// has bytecodes.
		return block.getBytecodes().get(0).getPosition();
	}
}
