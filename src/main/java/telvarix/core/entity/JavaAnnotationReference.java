/*
 * Holds one annotation use: its resolved type, its source text and its line and column.
 */
package telvarix.core.entity;

import moon.core.classdef.Type;

/**
 * An annotation as written ("@Deprecated"), with its annotation type and position.
 */
public class JavaAnnotationReference {

	private final Type type;

	private final String text;

	private final long line;

	private final long column;

	public JavaAnnotationReference(Type type, String text, long line, long column) {
		this.type = type;
		this.text = text;
		this.line = line;
		this.column = column;
	}

	public Type getType() {
		return type;
	}

	public long getLine() {
		return line;
	}

	public long getColumn() {
		return column;
	}

	@Override
	public String toString() {
		// Returns the text as written, so printing reproduces the source form rather than the
		// type's name.
		return text;
	}
}
