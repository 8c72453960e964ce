package telvarix.core.genericity;

import java.util.ArrayList;
import java.util.List;

import telvarix.core.JavaName;

import moon.core.classdef.ClassDef;
import moon.core.classdef.Type;
import moon.core.genericity.FormalPar;

/**
 * A type parameter with its bounds: T in "<T extends Number & Comparable<T>>".
 */
public class JavaBoundS extends FormalPar {

	private final List<Type> bounds = new ArrayList<Type>();

	public JavaBoundS(JavaName name, ClassDef classDef, int line, int column) {
		this(name, line, column);
		setClassDef(classDef);
	}

	public JavaBoundS(JavaName name, int line, int column) {
		super(name, line);
	}

	/**
	 * A bound that could not be solved (null) is left out.
	 */
	public void add(Type bound) {
		if (bound != null)
			bounds.add(bound);
	}

	public List<Type> getBounds() {
		return bounds;
	}
}
