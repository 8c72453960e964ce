/*
 * Models an enum constant as a field. It adds the constant's position and the argument expressions
 * passed to its constructor.
 */
package telvarix.core.entity;

import java.util.List;

import telvarix.core.JavaName;
import telvarix.core.classdef.JavaClassDef;

import moon.core.classdef.Type;
import moon.core.expression.Expr;

/**
 * An enum constant: its position among the constants (from 0) and its constructor arguments.
 */
public class JavaEnumConstant extends JavaAttDec {

	private final int position;

	private final List<Expr> signature;

	public JavaEnumConstant(JavaName name, Type type, JavaClassDef classDef, long line, long column, int position,
			List<Expr> signature) {
		// Every constant gets the same fixed modifier mask and an explicit type. The initializer
		// is null because the arguments are kept in signature instead.
		super(0x1 | 0x10 | 0x20, name, type, classDef, line, column, true, null);
		this.position = position;
		this.signature = signature;
	}

	public int getPosition() {
		return position;
	}

	public List<Expr> getSignature() {
		return signature;
	}
}
