/*
 * Models an enum class and counts its constants by scanning its attributes for JavaEnumConstant
 * instances, so ordinary fields are skipped.
 */
package telvarix.core.classdef;

import telvarix.core.JavaName;
import telvarix.core.entity.JavaEnumConstant;

import moon.core.classdef.AttDec;
import moon.core.classdef.NameSpace;

/**
 * A Java enum type.
 */
public class JavaEnum extends JavaClassDef {

	public JavaEnum(JavaName name, NameSpace nameSpace) {
		super(name, nameSpace);
	}

	public int getNumberEnumConstants() {
		int number = 0;
		for (AttDec attDec : getAttributes())
			if (attDec instanceof JavaEnumConstant)
				number++;
		return number;
	}
}
