/*
 * Stand-in for the outside moon framework, which no registry serves. Written from this
 * project's callers: only the members they call.
 */
package moon.core.classdef;

import java.util.ArrayList;
import java.util.List;

import moon.core.Name;

/**
 * A name space and the classes it holds.
 */
public abstract class NameSpace {

	private final Name name;

	private final List<ClassDef> classDefs = new ArrayList<ClassDef>();

	protected NameSpace(Name name) {
		this.name = name;
	}

	public void add(ClassDef classDef) {
		if (!classDefs.contains(classDef))
			classDefs.add(classDef);
	}

	public List<ClassDef> getClassDef() {
		return classDefs;
	}

	public Name getUniqueName() {
		return name;
	}

	@Override
	public String toString() {
		return name.toString();
	}
}
