/*
 * Passes the extended type, the declaring class and the clause's line and column to
 * InheritanceClause, and adds nothing of its own.
 */
package telvarix.core.inheritance;

import telvarix.core.classdef.JavaClassDef;

import moon.core.classdef.Type;
import moon.core.inheritance.InheritanceClause;

/**
 * An extends clause.
 */
public class JavaExtends extends InheritanceClause {

	public JavaExtends(Type type, JavaClassDef classDef, int line, int column) {
		super(type, classDef, line, column);
	}
}
