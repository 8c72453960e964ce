package telvarix.core;

import moon.core.Name;

/**
 * A name of the Java model: a package, class, member or file name.
 */
public class JavaName extends Name {

	public JavaName(String name) {
		super(name);
	}
}
