package telvarix.core.entity;

import java.util.ArrayList;
import java.util.List;

import telvarix.core.JavaName;
import telvarix.core.classdef.JavaClassDef;

import moon.core.classdef.MethDec;

/**
 * A method that returns nothing (void), with its throws clauses, annotations and local classes.
 */
public class JavaRoutineDec extends MethDec {

	private final int modifiers;

	private final List<JavaThrows> exceptions = new ArrayList<JavaThrows>();

	private final List<JavaAnnotationReference> annotations = new ArrayList<JavaAnnotationReference>();

	private final List<JavaClassDef> localClasses = new ArrayList<JavaClassDef>();

	public JavaRoutineDec(int modifiers, JavaName name, int line, int column) {
		super(name, line, column);
		this.modifiers = modifiers;
	}

	public int getModifiers() {
		return modifiers;
	}

	public void add(JavaThrows exception) {
		exceptions.add(exception);
	}

	public List<JavaThrows> getException() {
		return exceptions;
	}

	/**
	 * The annotations; the line of each is relative to the method's line.
	 */
	public List<JavaAnnotationReference> getAnnotations() {
		return annotations;
	}

	public void addLocalClasses(JavaClassDef localClass) {
		localClasses.add(localClass);
	}

	public List<JavaClassDef> getLocalClasses() {
		return localClasses;
	}
}
