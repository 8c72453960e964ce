package telvarix.core.entity;

import java.util.ArrayList;
import java.util.List;

import telvarix.core.JavaName;
import telvarix.core.classdef.JavaClassDef;

import moon.core.classdef.AttDec;
import moon.core.classdef.Type;
import moon.core.expression.Expr;

/**
 * A field. Only the first name of "int a, b = 2;" has its type written (explicit type).
 */
public class JavaAttDec extends AttDec {

	private final int modifiers;

	private final boolean explicitType;

	private final Expr initializer;

	private final List<JavaAnnotationReference> annotations = new ArrayList<JavaAnnotationReference>();

	public JavaAttDec(int modifiers, JavaName name, Type type, JavaClassDef classDef, long line, long column,
			boolean explicitType, Expr initializer) {
		super(name, type, classDef, line, column);
		this.modifiers = modifiers;
		this.explicitType = explicitType;
		this.initializer = initializer;
	}

	public int getModifiers() {
		return modifiers;
	}

	public boolean hasExplicitType() {
		return explicitType;
	}

	public boolean hasInitializer() {
		return initializer != null;
	}

	public Expr getInitializer() {
		return initializer;
	}

	/**
	 * No field of this model is initialized with an anonymous class body.
	 */
	public JavaClassDef getAnonymousClassDef() {
		return null;
	}

	public List<JavaAnnotationReference> getAnnotations() {
		return annotations;
	}
}
