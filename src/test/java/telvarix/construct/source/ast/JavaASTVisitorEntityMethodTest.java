/*
 * Reads Java source text into the shared model the way the example does, then checks what the
 * declaration and entity passes build. The checks cover packages, comments with their lines,
 * imports, annotations, type parameters and bounds, fields, initializer blocks, constructors,
 * methods, locals, local classes, interfaces, enums and annotation types. Helpers find classes by
 * binary name and members by name, and map turns model lists into bracketed strings so whole lists
 * can be compared at once. Each test reads into its own package so that files added to the one
 * shared model do not clash. The last tests exercise JavaTypeFactory and NameUtility directly,
 * without reading files.
 */
package telvarix.construct.source.ast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

import telvarix.Models;
import telvarix.construct.source.NameUtility;
import telvarix.construct.source.creation.JavaTypeFactory;
import telvarix.core.JavaFile;
import telvarix.core.JavaModel;
import telvarix.core.JavaName;
import telvarix.core.ModifierSet;
import telvarix.core.classdef.*;
import telvarix.core.entity.*;
import telvarix.core.genericity.JavaBoundS;

import moon.core.classdef.AttDec;
import moon.core.classdef.LocalDec;
import moon.core.classdef.MethDec;
import moon.core.classdef.Type;

/**
 * Source files read through JavaASTVisitorEntityMethod, as the example reads them.
 */
public class JavaASTVisitorEntityMethodTest {

	@BeforeClass
	public static void load() throws Exception {
		Models.jdk();
	}

	static JavaClassDef classDef(String name) {
		return (JavaClassDef) JavaModel.getInstance().getClassDefByName(new JavaName(name));
	}

	/**
	 * Picks the first method whose toString equals the given text. If none does, get() throws
	 * NoSuchElementException and the test fails.
	 */
	static MethDec method(JavaClassDef classDef, String name) {
		return classDef.getMethDec().stream().filter(m -> m.toString().equals(name)).findFirst().get();
	}

	/**
	 * Casts to JavaAttDec because the source passes build that subtype; an unknown name fails the
	 * test.
	 */
	static JavaAttDec field(JavaClassDef classDef, String name) {
		for (AttDec attDec : classDef.getAttributes())
			if (attDec.getName().toString().equals(name))
				return (JavaAttDec) attDec;
		throw new AssertionError(name);
	}

	/**
	 * Renders each element with String.valueOf, so nulls print as null; an empty list gives [].
	 */
	static <T> String map(List<T> list, Function<T, Object> f) {
		return list.stream().map(e -> String.valueOf(f.apply(e))).collect(Collectors.joining(", ", "[", "]"));
	}

	static String names(List<LocalDec> locals) {
		return map(locals, LocalDec::getName);
	}

	static String types(List<JavaAnnotationReference> annotations) {
		return map(annotations, a -> a.getType().getUniqueName());
	}

	static String clauses(JavaClassDef classDef) {
		return map(classDef.getInheritanceClause(), c -> c.getType().getTypeCode());
	}

	static final String SOURCE = "/* head */\npackage t2a;\n" // 1-2
			+ "import java.util.List;\nimport static java.lang.Math.max;\n" // 3-4
			+ "import java.io.*;\nimport static java.util.Collections.*;\n" // 5-6
			+ "/** doc */\n@Deprecated\n" // 7-8
			+ "public abstract class G<T extends Comparable<T>, U> extends java.util.AbstractList<T> implements Serializable {\n"
			+ "  // single\n" // 10
			+ "  private static final int[][] grid = new int[2][2];\n" // 11
			+ "  protected java.util.Map<String, List<T>> map; int cells[];\n" // 12
			+ "  @Deprecated int a, b = 2;\n" // 13
			+ "  static { int s = 1; }\n  { int i = 0; }\n" // 14-15
			+ "  public G(final int size, @Deprecated String... names) throws IOException { }\n" // 16
			+ "  @Deprecated <V extends Number> void run(V v, T[] ts) throws IllegalStateException {\n" // 17
			+ "    int local = 1;\n" // 18
			+ "    class Local { int x; void f(int y) { int z; } }\n  }\n" // 19-20
			+ "  abstract U get2(); native long poke();\n" // 21
			+ "  public static class Inner { }\n}\n" // 22-23
			+ "@interface Tag { String value() default \"v\"; int count(); String[] names(); }\n" // 24
			+ "interface Shape extends Comparable<Shape> { double area(); }\n" // 25
			+ "enum Color { RED(1), GREEN(2, \"g\"); Color(int v) { } Color(int v, String s) { } }\n"; // 26

	@Test
	public void readsAFileIntoTheModel() throws Exception {
		// Only one file is read, so the returned list holds just the model of G.java.
		JavaFile file = Models.read("G.java", SOURCE).get(0);
		JavaPackage pack = (JavaPackage) JavaModel.getInstance().getNameSpace(new JavaName("t2a"));
		assertSame(pack, file.getPackageReference().getJavaPackage());
		assertEquals("2 0", file.getPackageReference().getLine() + " " + file.getPackageReference().getColumn());
		// Block, Javadoc and line comments are all kept in source order with their starting line.
		// The first two become JavaComment and the line comment becomes JavaCommentSingleLine.
		assertEquals("[JavaComment 1 /* head */, JavaComment 7 /** doc */, JavaCommentSingleLine 10 // single]",
				map(file.getComments(), c -> c.getClass().getSimpleName() + " " + c.getLine() + " " + c.getText()));

		JavaClassDef g = classDef("t2a.G");
		assertTrue(pack.getClassDef().contains(g) && file.getClassDefs().contains(g));
		// The class line is that of the declaration itself, not of the Javadoc or annotation above
		// it.
		assertEquals(9, g.getLine());
		assertEquals("public abstract ", ModifierSet.getCode(g.getModifiers()));
		// Imports keep source order and mark the static ones; on-demand imports keep their .*
		// part.
		assertEquals("[java.util.List, java.lang.Math.max static, java.io.*, java.util.Collections.* static]",
				map(g.getImport(), i -> i + (i.isStatic() ? " static" : "")));
		assertEquals("[java.lang.Deprecated]", types(g.getAnnotations()));
		assertEquals("[T, U]", g.getFormalPars().toString());
		assertEquals("[Comparable<T>]", ((JavaBoundS) g.getFormalPars().get(0)).getBounds().toString());
		// Clauses print as written: the qualified superclass stays qualified, and Serializable,
		// found through import java.io.*, stays simple.
		assertEquals("[java.util.AbstractList<T>, Serializable]", clauses(g));
		JavaClassDef inner = classDef("t2a.G$Inner");
		assertSame(g, inner.getOuterClass());
		assertTrue(g.getInnerClasses().contains(inner));

		JavaAttDec grid = field(g, "grid"), a = field(g, "a"), b = field(g, "b");
		assertEquals("private static final ", ModifierSet.getCode(grid.getModifiers()));
		// The array type keeps both dimensions, and the initializer is kept as an expression.
		assertEquals("int[][] = new int[2][2]", grid.getType().getTypeCode() + " = " + grid.getInitializer());
		assertEquals("java.util.Map<String, List<T>>", field(g, "map").getType().getTypeCode());
		// The C-style declaration int cells[] still gives the type int[].
		assertEquals("int[]", field(g, "cells").getType().getTypeCode());
		// In int a, b = 2 only the first declarator counts as having an explicit type, and only b
		// has an initializer.
		assertTrue(a.hasExplicitType() && !a.hasInitializer() && !b.hasExplicitType());
		assertEquals("2", b.getInitializer().toString());
		assertEquals("[java.lang.Deprecated]", types(a.getAnnotations()));

		// Initializer blocks are stored among the methods in source order: the static block with
		// local s first, then the instance block with local i.
		assertEquals("[true [s], false [i]]", map(g.getMethDec().stream().filter(m -> m instanceof JavaInitializerBlock)
				.collect(Collectors.toList()), m -> ((JavaInitializerBlock) m).isStatic() + " " + names(m.getLocalDecs())));

		JavaFunctionDec constructor = (JavaFunctionDec) method(g, "G");
		assertTrue(constructor.isConstructor());
		JavaFormalArgument size = (JavaFormalArgument) constructor.getFormalArgument().get(0);
		JavaFormalArgument names = (JavaFormalArgument) constructor.getFormalArgument().get(1);
		// final and varargs are read per parameter, and the varargs parameter's type prints as
		// String... .
		assertTrue(size.isFinal() && !names.isFinal() && names.isVarargs());
		assertEquals("int String...", size.getType().getTypeCode() + " " + names.getType().getTypeCode());
		assertEquals("[java.lang.Deprecated]", types(names.getAnnotations()));
		// Thrown types are solved through the imports, so IOException becomes java.io.IOException.
		assertEquals("[java.io.IOException]", map(constructor.getException(), t -> t.getException().getUniqueName()));

		JavaRoutineDec run = (JavaRoutineDec) method(g, "run");
		// A void method is a plain routine, not a function.
		assertFalse(run instanceof JavaFunctionDec);
		assertEquals("[V]", run.getFormalPar().toString());
		assertEquals("[Number]", ((JavaBoundS) run.getFormalPar().get(0)).getBounds().toString());
		// The argument V v is typed by the method's own type parameter object.
		assertSame(run.getFormalPar().get(0), run.getFormalArgument().get(0).getType());
		assertEquals("T[]", run.getFormalArgument().get(1).getType().getTypeCode());
		assertEquals("[java.lang.Deprecated]", types(run.getAnnotations()));
		assertEquals("[java.lang.IllegalStateException]", map(run.getException(), t -> t.getException().getUniqueName()));
		// The locals of the local class do not leak into run's locals; only local is listed.
		assertEquals("[local]", names(run.getLocalDecs()));
		// A local class is named by its method's unique name, then @, then the class name.
		JavaClassDef local = classDef("t2a.G.run(V,T[])@Local");
		assertTrue(local.isLocalClass());
		assertSame(run, local.getContainerMethDec());
		assertEquals("[" + local + "]", run.getLocalClasses().toString());
		assertEquals("[z]", names(method(local, "f").getLocalDecs()));

		// Abstract and native methods both count as deferred; a method with a body does not.
		assertSame(g.getFormalPars().get(1), ((JavaFunctionDec) method(g, "get2")).getReturnType());
		assertTrue(method(g, "get2").isDeferred() && method(g, "poke").isDeferred() && !run.isDeferred());

		JavaClassDef shape = classDef("t2a.Shape");
		assertTrue(shape.isInterface() && method(shape, "area").isDeferred());
		assertEquals("[Comparable<Shape>]", clauses(shape));

		JavaEnumConstant green = (JavaEnumConstant) field(classDef("t2a.Color"), "GREEN");
		assertTrue(classDef("t2a.Color") instanceof JavaEnum);
		// An enum constant records its line, its zero-based position and its constructor arguments
		// as written.
		assertEquals("26 1 [2, \"g\"]", green.getLine() + " " + green.getPosition() + " " + green.getSignature());

		JavaAnnotation tag = (JavaAnnotation) classDef("t2a.Tag");
		assertTrue(method(tag, "value").isDeferred() && method(tag, "count").isDeferred());
		// An annotation member with a default keeps it as an expression; a member without one has
		// none.
		assertEquals("\"v\"", tag.getDefaultValue(method(tag, "value")).toString());
		assertFalse(tag.hasDefaultValue(method(tag, "count")));
		assertEquals("String[]", ((JavaFunctionDec) method(tag, "names")).getReturnType().getTypeCode());

		// a second file of the package, read into the same model
		Models.read("H.java", "package t2a;\nclass H extends G<String, Integer> { }\n");
		// The second file's superclass resolves to the same G object, so files read in separate
		// calls share one model.
		assertSame(g, classDef("t2a.H").getInheritanceClause().get(0).getType().getClassDef());
	}

	/**
	 * A parameter is not also a local variable, whatever line it is on; a for or catch parameter of
	 * the same name on another line, or of another name on the same line, is kept.
	 */
	@Test
	public void keepsParametersOutOfTheLocals() throws Exception {
		Models.read("P.java", "package t2b;\nclass P {\n"
				+ "  void m(int a,\n         int b) { try { } catch (Exception e) { }\n"
				+ "    for (int a : new int[0]) { } }\n}\n");
		MethDec m = method(classDef("t2b.P"), "m");
		// The parameters a and b are absent, while the catch parameter e and the loop variable a
		// are kept in source order.
		assertEquals("[e, a]", names(m.getLocalDecs()));
		assertEquals(5, m.getLocalDecs().get(1).getLine());
	}

	/**
	 * The declaration pass registers the types of all the files read before any is filled: a field
	 * typed by a member class declared below it, and files that use each other, the user first.
	 */
	@Test
	public void solvesTypesDeclaredAfterTheirUse() throws Exception {
		// Node is used before it is declared, and A and B refer to each other. All of them resolve
		// because the declaration pass runs over all three files first.
		List<JavaFile> files = Models.read("Fwd.java", "package t2d;\nclass Fwd {\n  Node head;\n  static class Node { }\n}\n",
				"A.java", "package t2d;\nclass A { B b; }\n", "B.java", "package t2d;\nclass B { A a; }\n");
		assertSame(classDef("t2d.Fwd$Node"), field(classDef("t2d.Fwd"), "head").getType().getClassDef());
		assertSame(classDef("t2d.B"), field(classDef("t2d.A"), "b").getType().getClassDef());
		assertSame(classDef("t2d.A"), field(classDef("t2d.B"), "a").getType().getClassDef());
		// A file's class list includes its member classes, with the outer class first.
		assertEquals("[t2d.Fwd, t2d.Fwd$Node]", map(files.get(0).getClassDefs(), c -> c.getUniqueName()));
	}

	@Test
	public void aLocalClassSeesTheTypeParametersOfItsMethod() throws Exception {
		// T is declared on biggest, not on the class, so the local class can only solve it through
		// the method's type parameters.
		Models.read("Local.java", "package t2e;\nclass Local {\n  <T> T biggest() {\n"
				+ "    class Holder { T best; }\n    return new Holder().best;\n  }\n}\n");
		MethDec biggest = method(classDef("t2e.Local"), "biggest");
		// The local class is looked up by the method's unique name plus @Holder.
		assertSame(biggest.getFormalPar(new JavaName("T")), field(classDef(biggest.getUniqueName() + "@Holder"), "best").getType());
	}

	/**
	 * A trailing comment does not move its field's line; a final after an annotation is seen.
	 */
	@Test
	public void readsLinesAndFinalPastCommentsAndAnnotations() throws Exception {
		Models.read("F.java", "package t2f;\nclass F {\n  int z; /* a\n  b */\n"
				+ "  void m() { @Deprecated final int a = 1; for (@Deprecated final int b : new int[0]) { }\n"
				+ "    for (@Deprecated final int c = 0; c < 1; ) { } }\n}\n");
		assertEquals(3, field(classDef("t2f.F"), "z").getLine());
		// final is found in a plain local, in an enhanced-for variable and in a classic for
		// initializer, each written after an annotation.
		assertEquals("[true, true, true]", map(method(classDef("t2f.F"), "m").getLocalDecs(), l -> ((JavaLocalDec) l).isFinal()));
	}

	@Test
	public void transformsTypesIntoArrays() {
		Type string = JavaModel.getInstance().getType(new JavaName("java.lang.String"));
		// Zero dimensions return the type itself, unchanged.
		assertSame(string, JavaTypeFactory.transform(string, 0, false, false));
		// The arguments are the type, the dimension count, whether it is qualified and whether it
		// is varargs. The result wraps an array type in a decorator.
		JavaDecoratorType matrix = (JavaDecoratorType) JavaTypeFactory.transform(string, 2, true, false);
		assertTrue(matrix.isQualified());
		assertEquals(2, ((JavaArrayType) matrix.getType()).getDimension());
		assertEquals("String[][]", matrix.getTypeCode());
		// With varargs set, only one array level is built whatever dimension is passed, here 3,
		// and it prints as String... .
		JavaDecoratorType varargs = (JavaDecoratorType) JavaTypeFactory.transform(string, 3, false, true);
		assertEquals(1, ((JavaArrayType) varargs.getType()).getDimension());
		assertEquals("String...", varargs.getTypeCode());

		// A bound type variable gives a generic array whose bound is that variable, rather than a
		// plain array.
		JavaBoundS t = new JavaBoundS(new JavaName("T"), 0, 0);
		assertSame(t, JavaTypeFactory.transform(t, 0, false, false));
		JavaGenericArrayType array = (JavaGenericArrayType) ((JavaDecoratorType) JavaTypeFactory.transform(t, 1,
				false, false)).getType();
		assertSame(t, array.getBound());
		assertEquals("T[]", array.getTypeCode());
	}

	@Test
	public void readsNames() {
		// getDimension counts bracket pairs anywhere in the text, including those after the
		// variable name.
		assertEquals(0, NameUtility.getDimension("int"));
		assertEquals(2, NameUtility.getDimension("int[][]"));
		assertEquals(2, NameUtility.getDimension("int[] a[]"));
		assertTrue(NameUtility.isQualified("java.util.List"));
		assertTrue(NameUtility.isQualified("java.util.List<String>"));
		assertFalse(NameUtility.isQualified("List"));
		// A dot alone is not enough: nowhere.List is not qualified, while java.util.List is.
		assertFalse(NameUtility.isQualified("nowhere.List"));
		// getTypeNameWithoutNested keeps the part before the first dot. getTypeNameWithNested
		// keeps what follows that dot, or gives an empty result when there is no dot.
		assertEquals("Uno", NameUtility.getTypeNameWithoutNested("Uno.Dos.Nombre"));
		assertEquals("Uno", NameUtility.getTypeNameWithoutNested("Uno"));
		assertEquals("Dos.Nombre", NameUtility.getTypeNameWithNested("Uno.Dos.Nombre"));
		assertEquals("", NameUtility.getTypeNameWithNested("Uno"));
		// getNestedTypeName gives null both for a nested name that does not exist and for a name
		// with no dot.
		assertNull(NameUtility.getNestedTypeName("java.util.Map.Nothing"));
		assertNull(NameUtility.getNestedTypeName("Map"));
	}

	/**
	 * A single-type import names a nested type through its outer type (NameUtility.getNestedTypeName);
	 * one the model does not hold stops the file.
	 */
	@Test
	public void solvesOrRejectsSingleTypeImports() throws Exception {
		// Entry is named through Map, yet it resolves to the type with the binary name
		// java.util.Map$Entry.
		Models.read("N.java", "package t2c;\nimport java.util.Map.Entry;\nclass N { }\n");
		assertSame(JavaModel.getInstance().getType(new JavaName("java.util.Map$Entry")),
				classDef("t2c.N").getImport().get(0).getType());
		try {
			// An import of an unknown type makes the read throw TypeNotFoundException, whose
			// message quotes the import.
			Models.read("M.java", "package t2c;\nimport t2c.Missing;\nclass M { }\n");
			fail();
		} catch (TypeNotFoundException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Type not found in import clause: import t2c.Missing;"));
		}
	}
}
