/*
 * Unchecked exception extending RuntimeException, so throwers need no throws clause; its four
 * constructors forward the message and cause to the superclass.
 */
package telvarix.construct.source.ast;

public class EntityNotFoundException extends RuntimeException {

	public EntityNotFoundException() {
		super();
	}

	public EntityNotFoundException(String message) {
		super(message);
	}

	public EntityNotFoundException(Throwable cause) {
		super(cause);
	}

	public EntityNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

}
