package brametor.uppaal.translation;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import brametor.generator.Constants;
import brametor.tir.basicblocks.AbstractBasicBlock;
import brametor.tir.basicblocks.AbstractBasicBlockVisitor;
import brametor.tir.basicblocks.BasicBlockGraph;
import brametor.tir.basicblocks.basicBlockTypes.NewBasicBlock;
import brametor.tir.classinfo.AbstractClassNode;
import brametor.tir.classinfo.ClassGraph;
import brametor.tir.methods.MethodInformation;
import brametor.uppaal.Location;
import brametor.uppaal.Transition;
import brametor.uppaal.UppaalModel;
import brametor.uppaal.UppaalTemplate;

/** 
 * This class is responsible for counting the finalizers that "new" basic blocks make pending.
 * 
 * It produces something like:
 * finalizeCount[tID][<finalizer index>]++ // increment
 * 
 * Main calls the pending finalizers at the end of each release.
*/
public class TemplateFinalizerCountVisitor extends AbstractBasicBlockVisitor {

	private UppaalTemplate template;

	private Hashtable<AbstractBasicBlock, Location> locationMap;
	
	private ClassGraph classGraph;

	/**
	 * Static, so one index table is shared by every visitor and every template, and a finalizer
	 * gets the same index throughout the run.
	 */
	public static Map<MethodInformation, Integer> finalizerIndexMap = new HashMap<>();
	/**
	 * This is the next free index. It only ever grows, so indices are unique across all templates.
	 */
	private static int finalizerCount = 0;

	public TemplateFinalizerCountVisitor(UppaalTemplate template,
			Hashtable<AbstractBasicBlock, Location> locationMap, BasicBlockGraph bbg, ClassGraph gc,
			UppaalModel um) {
		this.template = template;
		this.locationMap = locationMap;
		this.classGraph = gc;
	}

	/**
	 * Indices are handed out densely from 0 in first-seen order, like the class indices of
	 * TemplateNewCountVisitor.
	 */
	private int getIndex(MethodInformation finalizer) {
		// A finalizer that was seen before keeps its first index.
		if (!finalizerIndexMap.containsKey(finalizer))
			finalizerIndexMap.put(finalizer, finalizerCount++);

		return finalizerIndexMap.get(finalizer);
	}

	/**
	 * @return the number of distinct finalizers seen
	 */
	public static int getTotalFinalizerCount() {
		// The value grows as templates are visited, so it is final only after all of them are
		// done.
		return finalizerCount;
	}

	/**
	 * An object whose class has a finalizer of its own (not java.lang.Object's) makes one call of
	 * that finalizer pending for the creating thread.
	 */
	public void visitNewBasicBlock(NewBasicBlock s) {
		AbstractClassNode createdClass = classGraph.getClassFromCanonicalName(s.getObjectType().getClassName());
		Location cs = locationMap.get(s);

		// Classes missing from the class graph, and blocks without a location, add no update.
		if (createdClass != null && cs != null) {
			MethodInformation finalizer = createdClass.getConcreteMethodImplementation("finalize", "()V");
			// A class without a finalizer of its own inherits Object's finalizer, which is not
			// counted.
			if (finalizer != null && !Constants.JAVA_LANG_OBJECT.equals(finalizer.getCanonicalClassName())) {
				int index = getIndex(finalizer);
				for (Transition t : template.getOutgoingTransitions(cs)) {
					// With index 2, every outgoing edge gets finalizeCount[tID][2]++, so each path
					// through the block counts once.
					t.addUpdate("finalizeCount[tID][" + index + "]++");
				}
			}
		}

		// Let the base visitor continue its own handling of the block.
		super.visitNewBasicBlock(s);
	}
}
