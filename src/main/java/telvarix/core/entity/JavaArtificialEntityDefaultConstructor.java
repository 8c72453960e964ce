package telvarix.core.entity;

import telvarix.core.JavaName;

import moon.core.classdef.ClassDef;
import moon.core.classdef.Type;
import moon.core.entity.Entity;

/**
 * The default constructor of a class that declares none, used where it is called.
 */
public class JavaArtificialEntityDefaultConstructor extends Entity {

	private final ClassDef scope;

	public JavaArtificialEntityDefaultConstructor(JavaName name, Type type, ClassDef scope) {
		super(name, type, -1, -1);
		this.scope = scope;
	}

	public ClassDef getScope() {
		return scope;
	}
}
