/*
 * Stand-in for the outside moon framework, which no registry serves. Written from this
 * project's callers: only the members they call.
 */
package moon.core.expression.constant;

import moon.core.classdef.Type;
import moon.core.expression.Expr;

/**
 * An expression kept as the text it is written with.
 */
public class ManifestConstant extends Expr {

	private final String text;

	private final Type type;

	public ManifestConstant(String text, Type type) {
		this.text = text;
		this.type = type;
	}

	public Type getType() {
		return type;
	}

	@Override
	public String toString() {
		return text;
	}
}
