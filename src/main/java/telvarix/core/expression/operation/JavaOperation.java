package telvarix.core.expression.operation;

import moon.core.classdef.Type;
import moon.core.expression.constant.ManifestConstant;

/**
 * An expression of this kind, kept as the text it is written with.
 */
public class JavaOperation extends ManifestConstant {

	public JavaOperation(String text, Type type) {
		super(text, type);
	}
}
