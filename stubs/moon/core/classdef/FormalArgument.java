/*
 * Stand-in for the outside moon framework, which no registry serves. Written from this
 * project's callers: only the members they call.
 */
package moon.core.classdef;

import moon.core.Name;
import moon.core.entity.Entity;

/**
 * A formal argument of a method.
 */
public abstract class FormalArgument extends Entity {

	protected FormalArgument(Name name, Type type, long line, long column) {
		super(name, type, line, column);
	}
}
