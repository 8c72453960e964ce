/*
 * Models a local variable declaration with its final flag, its annotations and two flags for how
 * its type was written.
 */
package telvarix.core.entity;

import java.util.ArrayList;
import java.util.List;

import telvarix.core.JavaName;

import moon.core.classdef.LocalDec;
import moon.core.classdef.Type;

/**
 * A local variable. In "int a, b;" the type of b is implicit.
 */
public class JavaLocalDec extends LocalDec {

	private final boolean isFinal;

	private final boolean qualified;

	/**
	 * True for the later names in "int a, b;", whose type is taken from the first.
	 */
	private final boolean implicitType;

	private final List<JavaAnnotationReference> annotations = new ArrayList<JavaAnnotationReference>();

	public JavaLocalDec(boolean isFinal, JavaName name, Type type, int line, int column, boolean qualified,
			boolean implicitType) {
		super(name, type, line, column);
		this.isFinal = isFinal;
		this.qualified = qualified;
		this.implicitType = implicitType;
	}

	public boolean isFinal() {
		return isFinal;
	}

	/**
	 * Returns the live list, so callers add annotations through it.
	 */
	public List<JavaAnnotationReference> getAnnotations() {
		return annotations;
	}
}
