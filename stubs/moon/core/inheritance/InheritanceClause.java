/*
 * Stand-in for the outside moon framework, which no registry serves. Written from this
 * project's callers: only the members they call.
 */
package moon.core.inheritance;

import moon.core.classdef.ClassDef;
import moon.core.classdef.Type;

/**
 * A clause that makes a class inherit from a type.
 */
public abstract class InheritanceClause {

	private final Type type;

	private final ClassDef classDef;

	private final long line;

	private final long column;

	protected InheritanceClause(Type type, ClassDef classDef, long line, long column) {
		this.type = type;
		this.classDef = classDef;
		this.line = line;
		this.column = column;
	}

	public Type getType() {
		return type;
	}

	public long getLine() {
		return line;
	}
}
