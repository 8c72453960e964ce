/*
 * Extends a class definition with a map from each annotation member to its default value
 * expression, filled one member at a time.
 */
package telvarix.core.classdef;

import java.util.HashMap;
import java.util.Map;

import telvarix.core.JavaName;

import moon.core.classdef.MethDec;
import moon.core.classdef.NameSpace;
import moon.core.expression.Expr;

/**
 * A Java annotation type, with the default values of its members.
 */
public class JavaAnnotation extends JavaClassDef {

	/**
	 * Keys are member declarations compared by their own equals and hashCode.
	 */
	private final Map<MethDec, Expr> defaultValues = new HashMap<MethDec, Expr>();

	public JavaAnnotation(JavaName name, NameSpace nameSpace) {
		super(name, nameSpace);
	}

	/**
	 * A second value for the same member replaces the first.
	 */
	public void addDefaultValue(MethDec member, Expr value) {
		defaultValues.put(member, value);
	}

	public boolean hasDefaultValue(MethDec member) {
		return defaultValues.containsKey(member);
	}

	/**
	 * Gives null both for a member without a default and for a stored null; hasDefaultValue tells
	 * the two apart.
	 */
	public Expr getDefaultValue(MethDec member) {
		return defaultValues.get(member);
	}
}
