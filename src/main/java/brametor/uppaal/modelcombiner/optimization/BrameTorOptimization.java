/*
 * Contract for one pass that edits a UPPAAL network in place.
 */
package brametor.uppaal.modelcombiner.optimization;

import uppaal.NTA;

public interface BrameTorOptimization {

	public void conductOptimization(NTA ntaSystem);
	
}
