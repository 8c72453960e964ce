/*
 * Builds one shared object per primitive type name when the class loads, and returns that same
 * object on every request.
 */
package telvarix.core.classdef.primitivetypes;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import moon.core.classdef.Type;

/**
 * Gives the one object of each primitive type, void included.
 */
public class PrimitiveTypeFactory {

	public static final List<String> NAMES = Arrays.asList("boolean", "byte", "char", "short", "int", "long",
			"float", "double", "void");

	private static final Map<String, JavaPrimitiveType> TYPES = new LinkedHashMap<String, JavaPrimitiveType>();

	static {
		// void maps to the JavaVoidType singleton, so create("void") returns the same object as
		// JavaVoidType.getInstance().
		for (String name : NAMES)
			TYPES.put(name, name.equals("void") ? JavaVoidType.getInstance() : new JavaPrimitiveType(name));
	}

	public static boolean isPrimitiveType(String name) {
		return TYPES.containsKey(name);
	}

	/**
	 * Any name not in NAMES, such as a class name, gives null.
	 */
	public static Type create(String name) {
		return TYPES.get(name);
	}
}
