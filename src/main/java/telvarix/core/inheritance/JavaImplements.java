/*
 * Passes the implemented type, the declaring class and the clause's line and column to
 * InheritanceClause, and keeps no state of its own.
 */
package telvarix.core.inheritance;

import telvarix.core.classdef.JavaClassDef;

import moon.core.classdef.Type;
import moon.core.inheritance.InheritanceClause;

/**
 * An implements clause.
 */
public class JavaImplements extends InheritanceClause {

	public JavaImplements(Type type, JavaClassDef classDef, int line, int column, boolean qualified) {
		super(type, classDef, line, column);
	}
}
