package telvarix.core.classdef.primitivetypes;

import telvarix.core.JavaName;
import telvarix.core.classdef.JavaType;

/**
 * A primitive type such as int; made by PrimitiveTypeFactory, one object each.
 */
public class JavaPrimitiveType extends JavaType {

	JavaPrimitiveType(String name) {
		super(new JavaName(name), null);
	}
}
