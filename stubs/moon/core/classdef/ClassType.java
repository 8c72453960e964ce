/*
 * Stand-in for the outside moon framework, which no registry serves. Written from this
 * project's callers: only the members they call.
 */
package moon.core.classdef;

import java.util.ArrayList;
import java.util.List;

/**
 * The type of a class, with the real parameters of a parameterized use.
 */
public abstract class ClassType extends Type {

	private static long lastId;

	private final long id = ++lastId;

	private final List<Type> realParameters = new ArrayList<Type>();

	public void addRealParameter(Type type) {
		realParameters.add(type);
	}

	public List<Type> getRealParameters() {
		return realParameters;
	}

	public long getId() {
		return id;
	}
}
