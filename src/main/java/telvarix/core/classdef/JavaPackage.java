/*
 * Models a package as a namespace whose name is its unique name.
 */
package telvarix.core.classdef;

import telvarix.core.JavaName;

import moon.core.Name;
import moon.core.classdef.NameSpace;

/**
 * A Java package.
 */
public class JavaPackage extends NameSpace {

	public JavaPackage(JavaName name) {
		super(name);
	}

	public Name getName() {
		return getUniqueName();
	}
}
