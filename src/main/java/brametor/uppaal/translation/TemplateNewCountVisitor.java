/*
 * Adds counter updates to the UPPAAL transitions that leave each basic block creating an object.
 * For each "new" block, the visitor looks up its location in the shared location map. It appends
 * update strings to every transition leaving that location: a per-thread, per-class instance
 * counter when finalizers are considered, and a global allocation counter. Class indices live in
 * static state shared by all visitor instances, so a type keeps one index across templates.
 */
package brametor.uppaal.translation;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.bcel.generic.ObjectType;

import brametor.tir.basicblocks.AbstractBasicBlock;
import brametor.tir.basicblocks.AbstractBasicBlockVisitor;
import brametor.tir.basicblocks.BasicBlockGraph;
import brametor.tir.basicblocks.basicBlockTypes.NewBasicBlock;
import brametor.tir.classinfo.ClassGraph;
import brametor.uppaal.Location;
import brametor.uppaal.Transition;
import brametor.uppaal.UppaalModel;
import brametor.uppaal.UppaalTemplate;

/** 
 * This class is responsible for counting "new" basic blocks.
 * 
 * It produces something like:
 * instanceCount[tID][<class index>] ++ // increment
*/
public class TemplateNewCountVisitor extends AbstractBasicBlockVisitor {

	private UppaalTemplate template;

	private Hashtable<AbstractBasicBlock, Location> locationMap;
	
	private BasicBlockGraph basicBlockGraph;
	
	private ClassGraph classGraph;

	private UppaalModel uppaalModel;
	
	/**
	 * Static, so indices persist across visitors and templates.
	 */
	public static Map<ObjectType, Integer> classIndexMap = new HashMap<>();
	public static Map<String, Integer>	finalizerIndexMap = new HashMap<>();
    private static int classCount = 0;
    
	
	public TemplateNewCountVisitor(UppaalTemplate template,
			Hashtable<AbstractBasicBlock, Location> locationMap, BasicBlockGraph bbg, ClassGraph gc,
			UppaalModel um) {
		this.uppaalModel = um;
		this.template = template;
		this.locationMap = locationMap;
		this.basicBlockGraph = bbg;
		this.classGraph = gc;
	}
	
    /**
     * Hands out the next free index on first sight of a type, e.g. first type 0, second 1; a
     * repeated type returns its stored index.
     */
    private int getIndex(NewBasicBlock s) {
        ObjectType ot = s.getObjectType();
        if (!classIndexMap.containsKey(ot))
        	classIndexMap.put(ot, classCount++);
        
        
        return classIndexMap.get(ot);
    }

    /**
     * Counts distinct types indexed so far, so it is final only after every new block has been
     * visited.
     */
    public static int getTotalClassCount() {
        return classCount;
    }
	
	public void visitNewBasicBlock(NewBasicBlock s){
		Location cs = locationMap.get(s);
		
		// the counter updates are added to the outgoing transitions of the new block
		List<Transition> extraOutgoing = template.getOutgoingTransitions(cs);
		// getIndex runs only under this option, so without it no class indices are assigned.
		if(brametor.Options.CONSIDER_FINALIZERS) {
			for (Transition t : extraOutgoing) {
				t.addUpdate("instanceCount[tID][" + getIndex(s)+ "] ++");
			}
		}
		
		if(brametor.Options.COUNT_NEWS) {
			for (Transition t : extraOutgoing) {
				t.addUpdate(brametor.Options.NEW_COUNTER_ID + "++");
			}
		} else {
			// With new counting off, translation ends with status 1.
			System.err.println("ERROR");
			System.exit(1);
		}
		
	    
		super.visitNewBasicBlock(s);
	}
}
