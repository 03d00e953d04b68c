/*
 * Runs a fixed sequence of optimisation passes on one shared NTA. Each pass sees the edits made by
 * the passes before it, so list order matters.
 */
package brametor.uppaal.modelcombiner.optimization;

import java.util.LinkedList;
import java.util.List;

import uppaal.NTA;

public class NTABrameTorOptimizer {

	private final NTA ntaSystem;
	private final List<BrameTorOptimization> optimizations;
	
	public NTABrameTorOptimizer(NTA ntaSystem, BrameTorOptimization optimization){
		// Wraps the single pass in a one-element list built by an anonymous LinkedList subclass;
		// the serialVersionUID is there because LinkedList is Serializable.
		this(ntaSystem, new LinkedList<BrameTorOptimization>(){private static final long serialVersionUID = 1L;{ add(optimization); }});
	}
	
	public NTABrameTorOptimizer(NTA ntaSystem, List<BrameTorOptimization> optimizations){
		this.ntaSystem = ntaSystem;
		this.optimizations = optimizations;
	}
	
	public void optimize(){
		
		for(BrameTorOptimization optimization : optimizations){
			optimization.conductOptimization(ntaSystem);
		}
	}
	
}
