/*
 * Turns the reflection objects of a loaded class into model elements and adds each one to the
 * given class definition, with -1 for every line and column. For constructors and methods, a
 * declaration is built first, then addSignature fills in its type parameters, arguments and throws
 * clauses and adds it to the class. A method's return type is solved only after that step, once
 * the method's own type parameters are already in the declaration. Every type except annotation
 * types goes through the private solve. It tries the generic type, then the erased class, and
 * throws when neither gives a result.
 */
package telvarix.construct.binary;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;

import telvarix.core.JavaName;
import telvarix.core.classdef.JavaClassDef;
import telvarix.core.classdef.JavaEnum;
import telvarix.core.entity.JavaAnnotationReference;
import telvarix.core.entity.JavaAttDec;
import telvarix.core.entity.JavaEnumConstant;
import telvarix.core.entity.JavaFormalArgument;
import telvarix.core.entity.JavaFunctionDec;
import telvarix.core.entity.JavaRoutineDec;
import telvarix.core.entity.JavaThrows;
import telvarix.core.genericity.JavaBoundS;
import telvarix.core.inheritance.JavaExtends;
import telvarix.core.inheritance.JavaImplements;

import moon.core.classdef.MethDec;
import moon.core.classdef.Type;

/**
 * Adds the features of a loaded class to its class definition: annotations, extends and
 * implements clauses, fields, enum constants, constructors and methods. Reflection types are
 * solved through SolveType; a type that cannot be solved, even by its erasure, is a
 * TypeNotFoundException.
 */
public class ClassConstructor {

	/**
	 * Calls SolveType directly instead of the private solve, so no erasure fallback applies here;
	 * the annotation's toString() text is kept with the reference.
	 */
	public void addAnnotation(Annotation annotation, JavaClassDef classDef) {
		Type type = SolveType.solve(annotation.annotationType(), classDef);
		classDef.getAnnotations().add(new JavaAnnotationReference(type, annotation.toString(), -1, -1));
	}

	/**
	 * The erasure passed is null, so a supertype that cannot be solved raises
	 * TypeNotFoundException and is not replaced by a raw class.
	 */
	public void addExtends(java.lang.reflect.Type type, JavaClassDef classDef) throws TypeNotFoundException {
		classDef.add(new JavaExtends(solve(type, null, classDef, null), classDef, -1, -1));
	}

	public void addImplements(java.lang.reflect.Type type, JavaClassDef classDef) throws TypeNotFoundException {
		classDef.add(new JavaImplements(solve(type, null, classDef, null), classDef, -1, -1, false));
	}

	/**
	 * The generic type is tried first and field.getType() is the fallback, so a List<Foo> that
	 * fails to solve is stored as List.
	 */
	public void add(Field field, JavaClassDef classDef) throws TypeNotFoundException {
		Type type = solve(field.getGenericType(), field.getType(), classDef, null);
		classDef.add(new JavaAttDec(UtilityBinaryClass.translate(field.getModifiers()), new JavaName(field.getName()),
				type, classDef, -1, -1, true, null));
	}

	/**
	 * The ordinal is the current constant count, so constants must be added in declaration order;
	 * classDef must be a JavaEnum or the cast fails. Constructor arguments are always an empty
	 * list here.
	 */
	public void addEnumConstant(Field field, JavaClassDef classDef) {
		classDef.add(new JavaEnumConstant(new JavaName(field.getName()), classDef.getClassType(), classDef, -1, -1,
				((JavaEnum) classDef).getNumberEnumConstants(), new ArrayList<>()));
	}

	/**
	 * A constructor is modelled as a function named after the class that returns the class type.
	 */
	public void add(Constructor constructor, JavaClassDef classDef) throws TypeNotFoundException {
		JavaFunctionDec dec = new JavaFunctionDec(UtilityBinaryClass.translate(constructor.getModifiers()),
				new JavaName(classDef.getName().toString()), classDef.getClassType(), -1, -1, true);
		addSignature(dec, constructor, classDef);
	}

	/**
	 * Synthetic methods, which the compiler adds (bridges, lambda bodies), are left out.
	 */
	public void add(Method method, JavaClassDef classDef) throws TypeNotFoundException {
		if (method.isSynthetic())
			return;
		int modifiers = UtilityBinaryClass.translate(method.getModifiers());
		JavaName name = new JavaName(method.getName());
		// A void method becomes a routine. Any other method becomes a function whose return type
		// stays null until it is set below.
		JavaRoutineDec dec = method.getReturnType() == void.class ? new JavaRoutineDec(modifiers, name, -1, -1)
				: new JavaFunctionDec(modifiers, name, null, -1, -1, false);
		addSignature(dec, method, classDef);
		// The return type is solved in dec after addSignature, so a method such as <T> T get() can
		// solve T among dec's type parameters.
		if (dec instanceof JavaFunctionDec)
			((JavaFunctionDec) dec).setReturnType(
					solve(method.getGenericReturnType(), method.getReturnType(), classDef, dec));
	}

	/**
	 * Type parameters with their bounds, formal arguments and throws clauses; an abstract method
	 * is deferred.
	 */
	private void addSignature(JavaRoutineDec dec, Executable executable, JavaClassDef classDef)
			throws TypeNotFoundException {
		dec.setClassDef(classDef);
		dec.setDeferred(Modifier.isAbstract(executable.getModifiers()));
		// All type parameters are registered before any bound is solved, so a bound naming a later
		// parameter, as in <T extends Comparable<U>, U>, still finds U.
		for (TypeVariable<?> variable : executable.getTypeParameters()) {
			JavaBoundS bound = new JavaBoundS(new JavaName(variable.getName()), classDef, -1, -1);
			bound.setMethDec(dec);
			dec.add(bound);
		}
		// Object.class is the fallback for a bound, the erasure of an unbounded or unsolvable type
		// variable.
		for (TypeVariable<?> variable : executable.getTypeParameters())
			for (java.lang.reflect.Type type : variable.getBounds())
				((JavaBoundS) dec.getFormalPar(new JavaName(variable.getName())))
						.add(solve(type, Object.class, classDef, dec));
		Class<?>[] erased = executable.getParameterTypes();
		java.lang.reflect.Type[] generic = executable.getGenericParameterTypes();
		// For some constructors, such as those of inner classes, the generic array can omit
		// implicit parameters. Using the erased array for both keeps index i aligned with
		// getParameters().
		if (generic.length != erased.length)
			generic = erased;
		// Without the -parameters compiler flag, reflection gives names such as arg0; only the
		// last argument of a varargs executable is flagged varargs.
		for (int i = 0; i < erased.length; i++)
			dec.add(new JavaFormalArgument(new JavaName(executable.getParameters()[i].getName()),
					solve(generic[i], erased[i], classDef, dec), -1, -1, false,
					executable.isVarArgs() && i == erased.length - 1));
		for (Class<?> exception : executable.getExceptionTypes())
			dec.add(new JavaThrows(solve(exception, exception, classDef, dec), -1, -1));
		// The declaration is added to the class only once its signature is complete.
		classDef.add(dec);
	}

	/**
	 * Solves the type in the method, or in the class when there is none; where that fails, as for
	 * a parameterized type of a package not loaded, the erased class is solved instead.
	 */
	private Type solve(java.lang.reflect.Type type, Class<?> erased, JavaClassDef classDef, MethDec dec)
			throws TypeNotFoundException {
		Type result = null;
		try {
			// Solving inside dec is used when a declaration is given, so its type parameters are
			// visible; otherwise only the class scope is used.
			result = dec == null ? SolveType.solve(type, classDef) : SolveType.solve(type, dec);
		} catch (RuntimeException e) {
			SolveType.logger.debug("ClassConstructor: " + type + " solved by its erasure: " + e);
		}
		// When erased is null, as for extends and implements, a failed first attempt goes straight
		// to the exception.
		if (result == null && erased != null)
			result = dec == null ? SolveType.solve(erased, classDef) : SolveType.solve(erased, dec);
		if (result == null)
			throw new TypeNotFoundException(type.getTypeName() + " in " + classDef.getUniqueName());
		return result;
	}
}
