/*
 * Represents an array whose element is a type parameter. Its name and unique name are built from
 * the bound plus one "[]" per dimension.
 */
package telvarix.core.classdef;

import telvarix.core.genericity.JavaBoundS;

import telvarix.core.JavaName;

import moon.core.Name;

/**
 * An array of a type parameter, such as "T[]", or the varargs argument "T...".
 */
public class JavaGenericArrayType extends JavaType {

	private final JavaBoundS bound;

	private final int dimension;

	private final boolean varargs;

	public JavaGenericArrayType(JavaBoundS bound, int dimension) {
		this(bound, dimension, false);
	}

	public JavaGenericArrayType(JavaBoundS bound, int dimension, boolean varargs) {
		// Dimension 2 on T gives "T[][]" and dimension 0 gives "T". A negative dimension makes
		// String.repeat throw.
		super(new JavaName(bound.getName() + "[]".repeat(dimension)), null);
		this.bound = bound;
		this.dimension = dimension;
		this.varargs = varargs;
	}

	public JavaBoundS getBound() {
		return bound;
	}

	public int getDimension() {
		return dimension;
	}

	@Override
	public Name getUniqueName() {
		return new JavaName(bound.getUniqueName() + "[]".repeat(dimension));
	}

	@Override
	public String getTypeCode() {
		// With varargs the code is a single "...", whatever the dimension, so T gives "T...".
		return bound.getName() + (varargs ? "..." : "[]".repeat(dimension));
	}
}
