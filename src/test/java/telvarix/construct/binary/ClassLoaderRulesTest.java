/*
 * Loads a small fixture class from the test class path into the shared model and checks how the
 * binary loader handles modifiers, nested and anonymous classes, a missing class file,
 * type-variable bounds, generic arrays and wildcards. The one-time setup loads the JDK first. It
 * then hands the loader a list in which the nested classes come before their outer class and one
 * name has no class file. Every test reads the result of that single load through classDef.
 */
package telvarix.construct.binary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Modifier;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import telvarix.Models;
import telvarix.construct.binary.binaryfile.ClassFile;
import telvarix.core.JavaModel;
import telvarix.core.JavaName;
import telvarix.core.ModifierSet;
import telvarix.core.classdef.JavaClassDef;
import telvarix.core.classdef.JavaGenericArrayType;
import telvarix.core.classdef.JavaType;
import telvarix.core.classdef.JavaWildcardType;
import telvarix.core.entity.JavaFunctionDec;
import telvarix.core.entity.JavaRoutineDec;
import telvarix.core.genericity.JavaBoundS;

import moon.core.genericity.FormalPar;

/**
 * The rules binary loading rests on: modifier translation, the ordering that puts nested classes last, member
 * and anonymous classes, type variables with bounds, generic arrays, wildcards, a failing class.
 */
public class ClassLoaderRulesTest {

	/**
	 * Package of the fixture; classDef prefixes names with it, so binary names such as
	 * LoadFixture$Member resolve to nested classes.
	 */
	static final String PACKAGE = "telvarix.construct.binary";

	@BeforeClass
	public static void load() throws Exception {
		// The JDK has to be in the model first so that Number, Comparable and List, which the
		// fixture uses, can be solved.
		Models.jdk();
		// the nested classes come before their outer class, and one class does not exist
		new ClassLoader(JavaModel.getInstance()).load(Arrays.asList(new ClassFile(PACKAGE, "LoadFixture$1"),
				new ClassFile(PACKAGE, "LoadFixture$Member"), new ClassFile(PACKAGE, "NoSuchClass"),
				new ClassFile(PACKAGE, "LoadFixture")));
	}

	/**
	 * Returns null when the model holds no class of that name, which the missing-class test relies
	 * on.
	 */
	static JavaClassDef classDef(String name) {
		return (JavaClassDef) JavaModel.getInstance().getClassDefByName(new JavaName(PACKAGE + "." + name));
	}

	@Test
	public void translatesModifiersToTheModelEncoding() {
		// The reflection bits PUBLIC | STATIC | FINAL are mapped to the model's own encoding. The
		// exact value is pinned, and ModifierSet prints it in source order with a trailing space.
		int modifiers = UtilityBinaryClass.translate(Modifier.PUBLIC | Modifier.STATIC | Modifier.FINAL);
		assertEquals(0x31, modifiers);
		assertEquals("public static final ", ModifierSet.getCode(modifiers));
		// No modifiers gives the empty string rather than a lone space.
		assertEquals("", ModifierSet.getCode(0));
		assertTrue(ModifierSet.isAbstract(UtilityBinaryClass.translate(Modifier.ABSTRACT)));
		assertFalse(ModifierSet.isAbstract(UtilityBinaryClass.translate(Modifier.STATIC)));
		assertTrue(ModifierSet.isNative(UtilityBinaryClass.translate(Modifier.NATIVE)));
	}

	@Test
	public void linksMemberAndAnonymousClassesListedBeforeTheirOuterClass() {
		JavaClassDef fixture = classDef("LoadFixture");
		// Member and the anonymous class were loaded before LoadFixture, yet both still end up
		// linked to it as their outer class.
		assertSame(fixture, classDef("LoadFixture$Member").getOuterClass());
		JavaClassDef anonymous = classDef("LoadFixture$1");
		assertTrue(anonymous.isAnonymousClass());
		assertSame(fixture, anonymous.getOuterClass());
		assertTrue(fixture.getInnerClasses().containsAll(Arrays.asList(anonymous, classDef("LoadFixture$Member"))));
		// LoadFixture is abstract, which the model reports as deferred.
		assertTrue(fixture.isDeferred());
	}

	@Test
	public void leavesOutAClassNotOnTheClassPath() {
		// The missing class is left out rather than stopping the load. LoadFixture, listed after
		// it, is still loaded with its methods.
		assertNull(classDef("NoSuchClass"));
		assertFalse(classDef("LoadFixture").getMethDec().isEmpty());
	}

	@Test
	public void solvesTypeVariablesWithBoundsGenericArraysAndWildcards() {
		JavaClassDef fixture = classDef("LoadFixture");
		JavaBoundS t = (JavaBoundS) fixture.getFormalPar(new JavaName("T"));
		// T keeps its two bounds in declaration order, and the Comparable<T> bound refers back to
		// the very same T object.
		assertEquals("[Number, Comparable<T>]", t.getBounds().toString());
		assertSame(t, ((JavaType) t.getBounds().get(1)).getRealParameters().get(0));

		JavaFunctionDec toArray = (JavaFunctionDec) ClassLoaderTest.method(fixture, "toArray", 1);
		// The return type T[] becomes a generic array whose bound is T itself.
		assertSame(t, ((JavaGenericArrayType) toArray.getReturnType()).getBound());
		assertEquals("T[]", toArray.getFormalArgument().get(0).getType().getTypeCode());

		JavaRoutineDec sort = (JavaRoutineDec) ClassLoaderTest.method(fixture, "sort", 1);
		JavaWildcardType wildcard = (JavaWildcardType) ((JavaType) sort.getFormalArgument().get(0).getType())
				.getRealParameters().get(0);
		// List<? super T> gives a wildcard with T as its only lower bound and no upper bound.
		assertEquals(Arrays.<FormalPar>asList(t), wildcard.getLowerBounds());
		assertTrue(wildcard.getUpperBounds().isEmpty());

		JavaFunctionDec max = (JavaFunctionDec) ClassLoaderTest.method(fixture, "max", 1);
		// The method's own type parameter S is looked up on the method, not on the class, and is
		// itself the return type.
		JavaBoundS s = (JavaBoundS) max.getFormalPar(new JavaName("S"));
		assertEquals("[Comparable<? super S>]", s.getBounds().toString());
		assertSame(s, max.getReturnType());

		JavaFunctionDec count = (JavaFunctionDec) ClassLoaderTest.method(fixture, "count", 1);
		// A native method keeps its native flag, and its primitive array argument prints as int[].
		assertTrue(ModifierSet.isNative(count.getModifiers()));
		assertEquals("int[]", count.getFormalArgument().get(0).getType().getTypeCode());
	}
}
