package brametor.uppaal.translation;

import java.util.Hashtable;
import java.util.Set;

import brametor.tir.basicblocks.AbstractBasicBlock;
import brametor.tir.basicblocks.AbstractBasicBlockVisitor;
import brametor.tir.basicblocks.BasicBlockGraph;
import brametor.tir.basicblocks.basicBlockTypes.MethodCallingBasicBlock;
import brametor.tir.classinfo.ClassGraph;
import brametor.tir.methods.MethodInformation;
import brametor.uppaal.Location;
import brametor.uppaal.Transition;
import brametor.uppaal.UppaalTemplate;

/**
 * This class is responsible for adding transitions to the template.
 */
public class TransitionCreaterVisitor extends AbstractBasicBlockVisitor {

	/**
	 * Class constructor.
	 * 
	 * @param template
	 *            Template.
	 * @param locationMap
	 *            Correspondence between nodes and states.
	 * @param graph
	 * @param classGraph
	 */
	public TransitionCreaterVisitor(UppaalTemplate template, Hashtable<AbstractBasicBlock, Location> locationMap,
			BasicBlockGraph graph, ClassGraph classGraph) {
		this.template = template;
		this.locationMap = locationMap;
		this.basicBlockGraph = graph;
		this.classGraph = classGraph;
	}

	/** Template. */
	private UppaalTemplate template;

	/** Correspondenc between nodes and states. */
	private Hashtable<AbstractBasicBlock, Location> locationMap;

	/** Basic block graph (inter procedural). */
	private BasicBlockGraph basicBlockGraph;

	/** Class graph. */
	private ClassGraph classGraph;

	/**
	 * {@inheritDoc}
	 * <p>
	 * This method replaces the transitions through the two intermediate
	 * locations of the call with one pair of transitions per possible callee
	 * (or a single pair if there is none) and connects the second intermediate
	 * location to the successors of the basic block.
	 */
	public void visitMethodCallingBasicBlock(MethodCallingBasicBlock s) {
		Set<MethodInformation> concreteMethods = null;

		try {
			concreteMethods = s.getPossibleCallees();
		} catch (Exception e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
			System.exit(1);
		}

		// Relies on the block's location already having the chain location, intermediate 1,
		// intermediate 2. get(0) takes the first successor at each step.
		Location currentLocation = locationMap.get(s);

		// transitions that have already been defined
		Location intermediateLocation1 = template.getSuccs(currentLocation).get(0);
		Location intermediateLocation2 = template.getSuccs(intermediateLocation1).get(0);

		// The existing single transitions are removed first, so only the per-callee copies below
		// remain on these two legs.
		template.removeTransition(currentLocation, intermediateLocation1);
		template.removeTransition(intermediateLocation1, intermediateLocation2);

		// one pair of transitions per possible callee
		for (int i = 0; i < concreteMethods.size(); i++) {

			Transition intermediateTransition = new Transition(currentLocation.getId(),
					intermediateLocation1.getId());
			template.addTransition(intermediateTransition);

			Transition transition = new Transition(intermediateLocation1.getId(), intermediateLocation2.getId());
			template.addTransition(transition);
		}

		// The edges from intermediate 2 to the successors are added once, whatever the callee
		// count: here when there are callees, below when there are none.
		if (concreteMethods.size() > 0) {
			for (AbstractBasicBlock succNode : basicBlockGraph.getSuccs(s)) {
				Location succLocation = locationMap.get(succNode);

				// final one
				Transition transition = new Transition(intermediateLocation2.getId(), succLocation.getId());
				template.addTransition(transition);
			}
		}

		// With no resolved callee, a single pair is added so the call chain still connects the
		// block to intermediate 2.
		if (concreteMethods.size() == 0) {

			Transition intermediateTransition = new Transition(currentLocation.getId(),
					intermediateLocation1.getId());
			template.addTransition(intermediateTransition);

			Transition transition = new Transition(intermediateLocation1.getId(), intermediateLocation2.getId());
			template.addTransition(transition);

			for (AbstractBasicBlock succNode : basicBlockGraph.getSuccs(s)) {
				Location succLocation = locationMap.get(succNode);

				// final one
				transition = new Transition(intermediateLocation2.getId(), succLocation.getId());
				template.addTransition(transition);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * For any other basic block, one transition is added from the basic block
	 * to each of its successors.
	 */
	public void defaultVisit(AbstractBasicBlock s) {
		// One transition per successor, since plain blocks have no alternative paths.
		this.addOutgoingTransitions(s, 1);

		super.defaultVisit(s);
	}

	/**
	 * Add <b>count</b> transitions to every outgoing transition from <b>node</b>.
	 * 
	 * @param node
	 *            Basic block.
	 * @param count
	 *            Count of transitions.
	 */
	private void addOutgoingTransitions(AbstractBasicBlock node, int count) {
		// Checked only when assertions are enabled. Otherwise a count of 0 or less silently adds
		// nothing.
		assert (count > 0) : "count less than or equal to zero";

		Location currentLocation = locationMap.get(node);

		for (AbstractBasicBlock succNode : basicBlockGraph.getSuccs(node)) {
			Location succLocation = locationMap.get(succNode);

			for (int i = 0; i < count; i++) {
				Transition transition = new Transition(currentLocation.getId(), succLocation.getId());

				template.addTransition(transition);
			}
		}
	}
}
