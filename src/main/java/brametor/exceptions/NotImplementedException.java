package brametor.exceptions;

/** Error, if a special case is possible, but not implemented yet. */
public class NotImplementedException extends Exception {
	String message;
	private static final long serialVersionUID = 1L;

	/**
	 * The message is stored in its own field and returned by getMessage, not by the superclass.
	 */
	public NotImplementedException(String message) {
		this.message = message;
	}

	public String getMessage() {
		return this.message;
	}

}
