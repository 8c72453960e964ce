package telvarix.core.expression.constant;

import moon.core.classdef.Type;
import moon.core.expression.constant.ManifestConstant;

/**
 * An expression of this kind, kept as the text it is written with.
 */
public class JavaTypeConstant extends ManifestConstant {

	public JavaTypeConstant(String text, Type type) {
		super(text, type);
	}
}
