/*
 * Holds one exception type named in a throws clause, together with its line and column.
 */
package telvarix.core.entity;

import moon.core.classdef.Type;

/**
 * An exception type in a throws clause.
 */
public class JavaThrows {

	private final Type exception;

	private final int line;

	private final int column;

	public JavaThrows(Type exception, int line, int column) {
		this.exception = exception;
		this.line = line;
		this.column = column;
	}

	public Type getException() {
		return exception;
	}
}
