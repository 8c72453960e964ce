/*
 * Unchecked exception: it extends RuntimeException, so methods may throw it without declaring it,
 * and each constructor passes its arguments straight to the superclass.
 */
package telvarix.construct.source.ast;

public class AttributeNotFoundException extends RuntimeException  {

	public AttributeNotFoundException() {
		super();
	}

	public AttributeNotFoundException(String message) {
		super(message);
	}

	public AttributeNotFoundException(Throwable cause) {
		super(cause);
	}

	public AttributeNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

}
