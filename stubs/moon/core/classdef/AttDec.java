/*
 * Stand-in for the outside moon framework, which no registry serves. Written from this
 * project's callers: only the members they call.
 */
package moon.core.classdef;

import moon.core.Name;
import moon.core.entity.Entity;
import moon.traverse.Visitor;

/**
 * An attribute of a class.
 */
public abstract class AttDec extends Entity implements Property {

	private final ClassDef classDef;

	protected AttDec(Name name, Type type, ClassDef classDef, long line, long column) {
		super(name, type, line, column);
		this.classDef = classDef;
	}

	public ClassDef getClassDef() {
		return classDef;
	}

	public Name getUniqueName() {
		return new Name(classDef.getUniqueName() + "." + getName());
	}

	public void accept(Visitor visitor) {
		visitor.visit(this);
	}
}
