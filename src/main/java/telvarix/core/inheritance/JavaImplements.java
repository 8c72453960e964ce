package telvarix.core.inheritance;

import telvarix.core.classdef.JavaClassDef;

import moon.core.classdef.Type;
import moon.core.inheritance.InheritanceClause;

/**
 * An implements clause; qualified when the source names the type with its package.
 */
public class JavaImplements extends InheritanceClause {

	private final boolean qualified;

	public JavaImplements(Type type, JavaClassDef classDef, int line, int column, boolean qualified) {
		super(type, classDef, line, column);
		this.qualified = qualified;
	}

	public boolean isQualified() {
		return qualified;
	}
}
