package telvarix.core.expression;

import moon.core.classdef.Type;
import moon.core.expression.constant.ManifestConstant;

/**
 * An expression of this kind, kept as the text it is written with.
 */
public class JavaCallExprInstanceOf extends ManifestConstant {

	public JavaCallExprInstanceOf(String text, Type type) {
		super(text, type);
	}
}
