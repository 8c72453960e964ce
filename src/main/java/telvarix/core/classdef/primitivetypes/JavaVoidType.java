package telvarix.core.classdef.primitivetypes;

/**
 * The type void, a single object.
 */
public class JavaVoidType extends JavaPrimitiveType {

	private static final JavaVoidType INSTANCE = new JavaVoidType();

	private JavaVoidType() {
		super("void");
	}

	public static JavaVoidType getInstance() {
		return INSTANCE;
	}
}
