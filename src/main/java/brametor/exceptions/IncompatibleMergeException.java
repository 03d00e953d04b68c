package brametor.exceptions;

/** Exception that is thrown if elements cannot be merged. */
public class IncompatibleMergeException extends Exception {
	private String message;
	private static final long serialVersionUID = 1L;

	/**
	 * The message is stored in its own field; getMessage returns it instead of the superclass
	 * value.
	 */
	public IncompatibleMergeException(String message) {
		super();
		this.message = message;
	}

	public String getMessage() {
		return this.message;
	}

}
