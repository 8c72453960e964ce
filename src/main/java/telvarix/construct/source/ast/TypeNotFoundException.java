package telvarix.construct.source.ast;

/**
 * A type named in the source that the model does not hold. Extends RuntimeException, so methods
 * throwing it need no throws clause.
 */
public class TypeNotFoundException extends RuntimeException {

	public TypeNotFoundException() {
		super();
	}

	public TypeNotFoundException(String message) {
		super(message);
	}

	public TypeNotFoundException(Throwable cause) {
		super(cause);
	}

	public TypeNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

}
