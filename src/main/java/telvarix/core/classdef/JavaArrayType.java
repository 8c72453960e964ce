/*
 * Models an array of an element type with a fixed dimension. Its names and code are built from the
 * element type, and the varargs flag changes only the printed code.
 */
package telvarix.core.classdef;

import telvarix.core.JavaName;

import moon.core.Name;
import moon.core.classdef.Type;

/**
 * An array of a type, or the varargs argument "X..." (one dimension).
 */
public class JavaArrayType extends JavaType {

	private final JavaType type;

	private final int dimension;

	private final boolean varargs;

	public JavaArrayType(JavaType type, int dimension) {
		this(type, dimension, false);
	}

	public JavaArrayType(JavaType type, int dimension, boolean varargs) {
		// Element "String" with dimension 2 gives the name "String[][]"; no class definition is
		// attached.
		super(new JavaName(type.getName() + "[]".repeat(dimension)), null);
		this.type = type;
		this.dimension = dimension;
		this.varargs = varargs;
	}

	public Type getType() {
		return type;
	}

	public int getDimension() {
		return dimension;
	}

	@Override
	public Name getUniqueName() {
		// Built from the element's unique name, such as "java.lang.String[][]", the same key form
		// that JavaModel.getType parses.
		return new JavaName(type.getUniqueName() + "[]".repeat(dimension));
	}

	@Override
	public String getTypeCode() {
		// A varargs array always prints "...", whatever its dimension; other arrays print one "[]"
		// per dimension.
		return type.getTypeCode() + (varargs ? "..." : "[]".repeat(dimension));
	}

	@Override
	public boolean isSubtype(JavaType other) {
		// A decorated type is unwrapped first; an array is a subtype of a non-array only when that
		// type's class is java.lang.Object.
		if (other instanceof JavaDecoratorType)
			return isSubtype(((JavaDecoratorType) other).getType());
		if (!(other instanceof JavaArrayType))
			return other.getClassDef() != null
					&& "java.lang.Object".equals(other.getClassDef().getUniqueName().toString());
		JavaArrayType array = (JavaArrayType) other;
		// Dimensions must match exactly and the element types decide, so String[] is a subtype of
		// Object[] only if String is one of Object, while int[][] is never one of Object[].
		return dimension == array.dimension && type.isSubtype((JavaType) array.getType());
	}
}
