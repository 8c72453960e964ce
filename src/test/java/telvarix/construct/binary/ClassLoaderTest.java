/*
 * Checks the model the binary loader builds from the running JDK's java.lang, java.util and
 * java.io. It covers registration by name and package, modifiers, inheritance clauses, members,
 * nested classes, enums, annotations, interfaces and generic signatures. Each test looks classes
 * up by binary name through classDef and picks methods with method, which matches on name and
 * argument count. clauses renders each inheritance clause as its kind and type code, so the tests
 * can compare plain strings.
 */
package telvarix.construct.binary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import telvarix.Models;
import telvarix.core.JavaModel;
import telvarix.core.JavaName;
import telvarix.core.ModifierSet;
import telvarix.core.classdef.JavaAnnotation;
import telvarix.core.classdef.JavaArrayType;
import telvarix.core.classdef.JavaClassDef;
import telvarix.core.classdef.JavaEnum;
import telvarix.core.classdef.JavaGenericArrayType;
import telvarix.core.classdef.JavaPackage;
import telvarix.core.classdef.JavaType;
import telvarix.core.classdef.JavaWildcardType;
import telvarix.core.entity.JavaAnnotationReference;
import telvarix.core.entity.JavaEnumConstant;
import telvarix.core.entity.JavaFunctionDec;
import telvarix.core.genericity.JavaBoundS;

import moon.core.classdef.AttDec;
import moon.core.classdef.MethDec;
import moon.core.classdef.Type;
import moon.core.inheritance.InheritanceClause;

/**
 * The JDK's java.lang, java.util and java.io loaded through ClassLoader.load.
 */
public class ClassLoaderTest {

	@BeforeClass
	public static void load() throws Exception {
		// Loading is shared and happens once per run. Each test class calls it so that any of them
		// can run alone.
		Models.jdk();
	}

	static JavaClassDef classDef(String name) {
		return (JavaClassDef) JavaModel.getInstance().getClassDefByName(new JavaName(name));
	}

	/**
	 * Returns the first method with that name and argument count. Overloads with the same count
	 * are therefore separated only by their order in the model.
	 */
	static MethDec method(JavaClassDef classDef, String name, int arguments) {
		for (MethDec dec : classDef.getMethDec())
			if (dec.getName().toString().equals(name) && dec.getFormalArgument().size() == arguments)
				return dec;
		// Throwing AssertionError turns a missing method into a test failure instead of a later
		// null dereference.
		throw new AssertionError(name + " not in " + classDef);
	}

	static List<String> clauses(JavaClassDef classDef) {
		List<String> codes = new ArrayList<String>();
		for (InheritanceClause clause : classDef.getInheritanceClause())
			codes.add(clause.getClass().getSimpleName() + " " + clause.getType().getTypeCode());
		return codes;
	}

	@Test
	public void loadsStringWithItsClausesAndMembers() {
		JavaClassDef string = classDef("java.lang.String");
		// The class definition and the type registered under the same name must lead to the same
		// object.
		assertSame(string, JavaModel.getInstance().getType(new JavaName("java.lang.String")).getClassDef());
		assertTrue(((JavaPackage) JavaModel.getInstance().getNameSpace(new JavaName("java.lang"))).getClassDef()
				.contains(string));
		assertEquals("public final ", ModifierSet.getCode(string.getModifiers()));
		List<String> clauses = clauses(string);
		assertTrue(clauses.toString(), clauses.contains("JavaExtends Object"));
		assertTrue(clauses.toString(), clauses.contains("JavaImplements Comparable<String>"));
		assertTrue(clauses.toString(), clauses.contains("JavaImplements CharSequence"));
		assertTrue(clauses.toString(), clauses.contains("JavaImplements Serializable"));
		for (InheritanceClause clause : string.getInheritanceClause())
			if (clause.getType().getTypeCode().equals("Comparable<String>"))
				assertSame(string.getClassType(), ((JavaType) clause.getType()).getRealParameters().get(0));

		assertEquals("int", ((JavaFunctionDec) method(string, "length", 0)).getReturnType().getTypeCode());
		assertEquals("int", method(string, "charAt", 1).getFormalArgument().get(0).getType().getTypeCode());
		MethDec substring = method(string, "substring", 2);
		// The return type of substring is String's class type by identity.
		assertSame(string.getClassType(), ((JavaFunctionDec) substring).getReturnType());
		boolean hasField = false;
		for (AttDec attDec : string.getAttributes())
			hasField |= attDec.getName().toString().equals("CASE_INSENSITIVE_ORDER");
		assertTrue(hasField);
		// Constructors are stored as methods named after the class; here that is String with one
		// argument.
		assertTrue(method(string, "String", 1).isConstructor());
	}

	@Test
	public void loadsEnumsAnnotationsAndInterfaces() {
		// Nested classes are found by their binary name with $, here Thread.State.
		JavaClassDef state = classDef("java.lang.Thread$State");
		assertTrue(state instanceof JavaEnum);
		assertSame(classDef("java.lang.Thread"), state.getOuterClass());
		assertTrue(classDef("java.lang.Thread").getInnerClasses().contains(state));
		List<String> constants = new ArrayList<String>();
		for (AttDec attDec : state.getAttributes())
			if (attDec instanceof JavaEnumConstant) {
				// Each constant's position is its zero-based index among the constants, in the
				// order the attributes list them.
				assertEquals(constants.size(), ((JavaEnumConstant) attDec).getPosition());
				constants.add(attDec.getName().toString());
			}
		assertEquals("[NEW, RUNNABLE, BLOCKED, WAITING, TIMED_WAITING, TERMINATED]", constants.toString());
		assertEquals(6, ((JavaEnum) state).getNumberEnumConstants());
		// Arrays of a member class, as a method's return type and as a field's type.
		JavaArrayType values = (JavaArrayType) ((JavaFunctionDec) method(state, "values", 0)).getReturnType();
		assertSame(state.getClassType(), values.getType());
		// The array of a member class prints with the dotted nested name, Thread.State[], not the
		// binary name.
		assertEquals("Thread.State[]", values.getTypeCode());
		Type field = null;
		for (AttDec attDec : state.getAttributes())
			if (attDec.getName().toString().equals("$VALUES"))
				field = attDec.getType();
		// The $VALUES field and values() share one array type object, so an equal array type is
		// reused rather than built again.
		assertSame(values, field);

		assertTrue(classDef("java.lang.Deprecated") instanceof JavaAnnotation);

		JavaClassDef runnable = classDef("java.lang.Runnable");
		assertTrue(runnable.isInterface());
		// The abstract method of an interface is deferred.
		assertTrue(method(runnable, "run", 0).isDeferred());
		List<String> annotations = new ArrayList<String>();
		for (JavaAnnotationReference reference : runnable.getAnnotations())
			annotations.add(reference.getType().getUniqueName().toString());
		// Annotations on a loaded class are kept under their qualified names.
		assertEquals("[java.lang.FunctionalInterface]", annotations.toString());
	}

	@Test
	public void loadsTypeParametersArraysAndWildcards() {
		JavaClassDef map = classDef("java.util.Map");
		assertEquals("[K, V]", map.getFormalPars().toString());
		// A type parameter with no declared bound gets Object as its single bound.
		assertEquals("[Object]", ((JavaBoundS) map.getFormalPars().get(0)).getBounds().toString());
		assertSame(map, classDef("java.util.Map$Entry").getOuterClass());

		JavaClassDef abstractList = classDef("java.util.AbstractList");
		// AbstractList is abstract, so it is deferred, and its superclass clause keeps the type
		// argument E.
		assertTrue(abstractList.isDeferred());
		assertTrue(clauses(abstractList).contains("JavaExtends AbstractCollection<E>"));

		JavaClassDef list = classDef("java.util.List");
		// List.get returns the class's own E object.
		assertSame(list.getFormalPar(new JavaName("E")), ((JavaFunctionDec) method(list, "get", 1)).getReturnType());
		MethDec toArray = null;
		// List has two one-argument toArray methods, which method() cannot tell apart. The generic
		// one whose argument is a generic array is picked here by hand.
		for (MethDec dec : list.getMethDec())
			if (dec.getName().toString().equals("toArray") && dec.isGeneric()
					&& dec.getFormalArgument().get(0).getType() instanceof JavaGenericArrayType)
				toArray = dec;
		// Both the T[] argument and the return type are tied to the method's own T, not to a class
		// parameter.
		assertSame(toArray.getFormalPar(new JavaName("T")),
				((JavaGenericArrayType) toArray.getFormalArgument().get(0).getType()).getBound());
		assertEquals("T[]", ((JavaFunctionDec) toArray).getReturnType().getTypeCode());

		JavaType collection = (JavaType) method(list, "addAll", 1).getFormalArgument().get(0).getType();
		JavaWildcardType wildcard = (JavaWildcardType) collection.getRealParameters().get(0);
		assertEquals("Collection<? extends E>", collection.getTypeCode());
		// The upper bound of ? extends E is the class's E by identity.
		assertSame(list.getFormalPar(new JavaName("E")), wildcard.getUpperBounds().get(0));
		// The non-generic toArray() returns a plain Object array.
		assertEquals("Object[]", ((JavaFunctionDec) method(list, "toArray", 0)).getReturnType().getTypeCode());
	}
}
