/*
 * Models a method parameter with its final and varargs flags. Its annotations are held in a list
 * that callers fill through the getter.
 */
package telvarix.core.entity;

import java.util.ArrayList;
import java.util.List;

import telvarix.core.JavaName;

import moon.core.classdef.FormalArgument;
import moon.core.classdef.Type;

/**
 * A formal argument; its line is relative to the line of its method.
 */
public class JavaFormalArgument extends FormalArgument {

	private final boolean isFinal;

	/**
	 * JavaFunctionDec.hasVarags reads this flag, and only on the last argument.
	 */
	private final boolean varargs;

	private final List<JavaAnnotationReference> annotations = new ArrayList<JavaAnnotationReference>();

	public JavaFormalArgument(JavaName name, Type type, long line, long column, boolean isFinal, boolean varargs) {
		super(name, type, line, column);
		this.isFinal = isFinal;
		this.varargs = varargs;
	}

	public boolean isFinal() {
		return isFinal;
	}

	public boolean isVarargs() {
		return varargs;
	}

	/**
	 * Returns the live list, so adding to it changes this argument.
	 */
	public List<JavaAnnotationReference> getAnnotations() {
		return annotations;
	}
}
