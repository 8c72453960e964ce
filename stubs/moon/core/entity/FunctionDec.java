/*
 * Stand-in for the outside moon framework, which no registry serves. Written from this
 * project's callers: only the members they call.
 */
package moon.core.entity;

import moon.core.classdef.Type;

/**
 * A method that gives back a value.
 */
public interface FunctionDec {

	Type getReturnType();

	boolean isConstructor();
}
