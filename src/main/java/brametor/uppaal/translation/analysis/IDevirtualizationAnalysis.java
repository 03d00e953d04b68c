package brametor.uppaal.translation.analysis;

import java.util.Set;

import brametor.tir.methods.MethodInformation;

/**
 * An interface to devirtualize method calls.
 *
 */
public interface IDevirtualizationAnalysis {

	/**
	 * Returns every method the call may reach. The shown implementations return an empty set, not
	 * null, when nothing is found.
	 */
	public Set<MethodInformation> devirtualizeMethodCall(CallSite callSite);
}
