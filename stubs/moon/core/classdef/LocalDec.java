/*
 * Stand-in for the outside moon framework, which no registry serves. Written from this
 * project's callers: only the members they call.
 */
package moon.core.classdef;

import moon.core.Name;
import moon.core.entity.Entity;

/**
 * A local variable of a method.
 */
public abstract class LocalDec extends Entity {

	protected LocalDec(Name name, Type type, long line, long column) {
		super(name, type, line, column);
	}
}
