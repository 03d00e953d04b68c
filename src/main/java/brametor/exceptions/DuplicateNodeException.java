package brametor.exceptions;

/**
 * Exception that is thrown if a node is inserted into a graph twice.
 * 
 */
public class DuplicateNodeException extends Exception {
	private static final long serialVersionUID = 1L;
	String message;

	/**
	 * The message is kept in its own field and returned by getMessage, not passed to the
	 * superclass.
	 */
	DuplicateNodeException(String msg) {
		this.message = msg;
	}

	public String getMessage() {
		return this.message;
	}
}
