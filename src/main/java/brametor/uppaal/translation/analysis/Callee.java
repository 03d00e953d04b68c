package brametor.uppaal.translation.analysis;

/**
 * This is a helper class to store the information of a callee as it can be retrieved from a
 * BCEL methodgen instruction.
 * 
 */
public class Callee {
	private String calleeClassName;
	private String calleeMethodname;
	private String calleeMethodSignature;

	public String getCalleeClassName() {
		return calleeClassName;
	}

	public String getCalleeMethodname() {
		return calleeMethodname;
	}

	public String getCalleeMethodSignature() {
		return calleeMethodSignature;
	}

	/**
	 * Stores the three strings as given. None is checked for null or resolved against the class
	 * graph, and the parameter calleeMethodName lands in calleeMethodname.
	 */
	public Callee(String calleeClassName, String calleeMethodName, String calleeMethodSignature) {
		this.calleeClassName = calleeClassName;
		this.calleeMethodname = calleeMethodName;
		this.calleeMethodSignature = calleeMethodSignature;
	}
}
