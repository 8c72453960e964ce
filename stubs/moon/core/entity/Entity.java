/*
 * Stand-in for the outside moon framework, which no registry serves. Written from this
 * project's callers: only the members they call.
 */
package moon.core.entity;

import moon.core.Name;
import moon.core.classdef.Type;

/**
 * A named, typed element at a position of the source.
 */
public abstract class Entity {

	private final Name name;

	private final Type type;

	private final long line;

	private final long column;

	protected Entity(Name name, Type type, long line, long column) {
		this.name = name;
		this.type = type;
		this.line = line;
		this.column = column;
	}

	public Name getName() {
		return name;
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
		return name.toString();
	}
}
