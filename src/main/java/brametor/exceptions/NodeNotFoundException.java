package brametor.exceptions;

/**
 * Exception that is thrown if a node is not found by an operation.
 */
public class NodeNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;
	String message;

	/**
	 * The message is kept locally and returned by getMessage, not passed to the superclass.
	 */
	public NodeNotFoundException(String msg) {
		this.message = msg;
	}

	public String getMessage() {
		return this.message;
	}
}
