/*
 * Stand-in for the outside moon framework, which no registry serves. Written from this
 * project's callers: only the members they call.
 */
package moon.core.classdef;

import moon.core.Name;

/**
 * A type of the model. Its text is its type code.
 */
public abstract class Type {

	public abstract Name getName();

	public abstract Name getUniqueName();

	public abstract ClassDef getClassDef();

	public abstract String getTypeCode();

	@Override
	public String toString() {
		return getTypeCode();
	}
}
