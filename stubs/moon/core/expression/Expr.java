/*
 * Stand-in for the outside moon framework, which no registry serves. Written from this
 * project's callers: only the members they call.
 */
package moon.core.expression;

import moon.core.classdef.Type;

/**
 * An expression; its text is its source code.
 */
public abstract class Expr {

	public abstract Type getType();
}
