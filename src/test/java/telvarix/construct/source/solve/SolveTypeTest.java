/*
 * Checks how SolveType maps type names written in source onto types of the shared JavaModel.
 * read() runs once before any test: it loads BASE and A into the model and parses A a second time
 * with JDT, and every test depends on the static fields it sets. JDT Type nodes taken from A's
 * fields and parameters go to SolveType.solve, scoped either by classA or by a method's MethDec.
 * The string forms solveName, solveNameInClass, solveAnnotation and solveEnum are tested directly.
 * Type parameters are compared with assertSame, because solving is expected to return the very
 * FormalPar objects that the class or method holds.
 */
package telvarix.construct.source.solve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;
import org.junit.BeforeClass;
import org.junit.Test;

import telvarix.Models;
import telvarix.core.JavaModel;
import telvarix.core.JavaName;
import telvarix.core.classdef.JavaAnnotation;
import telvarix.core.classdef.JavaArrayType;
import telvarix.core.classdef.JavaClassDef;
import telvarix.core.classdef.JavaDecoratorType;
import telvarix.core.classdef.JavaGenericArrayType;
import telvarix.core.classdef.JavaType;
import telvarix.core.classdef.JavaWildcardType;
import telvarix.core.entity.JavaEnumConstant;

import moon.core.classdef.MethDec;
import moon.core.classdef.Type;

/**
 * SolveType resolves the names written in a class or method of a model read from source.
 */
public class SolveTypeTest {

	/**
	 * Package t6a has its own Inner and Loc, and A also declares a member Inner and a local Loc,
	 * so these names test which scope wins; BaseInner can only be reached by inheriting from Base.
	 */
	static final String BASE = "package t6a;\npublic class Base { public static class BaseInner {} }\n"
			+ "class Other {}\nclass Inner {}\nclass Loc {}\nenum Color { RED, GREEN }\n";

	/**
	 * Each field of A uses one written form of type: primitive, java.lang, parameterized,
	 * qualified nested, imported nested, two-dimensional array, class type parameter, generic
	 * array, shadowed class names and wildcard; m adds the type parameter U and a local class Loc,
	 * and g redeclares T.
	 */
	static final String A = "package t6a;\nimport java.util.List;\nimport java.util.Map;\nimport java.util.Map.Entry;\n"
			+ "public class A<T> extends Base {\n int p;\n String s;\n List<String> list;\n Map.Entry<String, T> me;\n Entry<String, T> e;\n"
			+ " int[][] grid;\n T t;\n T[] ts;\n Inner in;\n BaseInner bi;\n Other o;\n Loc lo;\n"
			+ " List<? extends Number> nums;\n class Inner {}\n class Box<X> {}\n"
			+ " <U> U m(U u, U[] us) {\n  class Loc {}\n  Loc l = null;\n  return u;\n }\n <T> void g(T x) {}\n}\n";

	/**
	 * The JDT declaration of A, built apart from the model, supplies the Type nodes that are
	 * passed to SolveType.
	 */
	static TypeDeclaration a;
	static JavaClassDef classA;

	@BeforeClass
	public static void read() throws Exception {
		Models.read("Base.java", BASE);
		Models.read("A.java", A);
		// The parser is run without bindings, so only the syntax tree is available; all resolution
		// must come from SolveType and the model.
		ASTParser parser = ASTParser.newParser(AST.JLS4);
		parser.setSource(A.toCharArray());
		// Index 0 is A, because the string A declares only one top-level type.
		a = (TypeDeclaration) ((CompilationUnit) parser.createAST(null)).types().get(0);
		// The lookup runs after both reads, so that Base, the superclass that A refers to, is
		// already in the model.
		classA = classDef("t6a.A");
	}

	static JavaClassDef classDef(String name) {
		return (JavaClassDef) JavaModel.getInstance().getClassDefByName(new JavaName(name));
	}

	/**
	 * Matches each field by its first fragment only, which works because every field in A declares
	 * a single name; a name that matches no field throws an AssertionError that names it, so a
	 * typo fails loudly instead of returning null.
	 */
	static Type field(String name) {
		for (FieldDeclaration f : a.getFields())
			if (((VariableDeclarationFragment) f.fragments().get(0)).getName().getIdentifier().equals(name))
				return SolveType.solve(f.getType(), classA);
		throw new AssertionError(name);
	}

	static MethodDeclaration jdtMethod(String name) {
		for (MethodDeclaration m : a.getMethods())
			if (m.getName().getIdentifier().equals(name))
				return m;
		throw new AssertionError(name);
	}

	/**
	 * Gives the declared type of the i-th parameter of the JDT method, e.g. parameter("m", 1) is
	 * the node for U[].
	 */
	static org.eclipse.jdt.core.dom.Type parameter(String method, int i) {
		return ((SingleVariableDeclaration) jdtMethod(method).parameters().get(i)).getType();
	}

	/**
	 * Returns the first model method with that name; A has one method named m and one named g.
	 */
	static MethDec method(String name) {
		for (MethDec m : classA.getMethDec())
			if (m.getName().toString().equals(name))
				return m;
		throw new AssertionError(name);
	}

	/**
	 * Nested classes get '$' in their unique names, e.g. t6a.A$Inner, and that is the form the
	 * assertions expect.
	 */
	static String classOf(Type type) {
		return type.getClassDef().getUniqueName().toString();
	}

	@Test
	public void solvesTheTypesWrittenInAClass() {
		// A primitive type is checked through its type code, since the assertion does not go
		// through a class definition.
		assertEquals("int", field("p").getTypeCode());
		assertEquals("java.lang.String", classOf(field("s")));
		Type list = field("list");
		assertEquals("java.util.List", classOf(list));
		assertEquals("List<String>", list.getTypeCode());
		// A parameterized field comes back as a JavaDecoratorType; its wrapped type holds the
		// solved type arguments, here String.
		assertEquals("java.lang.String", classOf(((JavaDecoratorType) list).getType().getRealParameters().get(0)));
	}

	@Test
	public void arraysAndTypeParametersOfClassAndMethod() {
		JavaArrayType grid = (JavaArrayType) field("grid");
		assertEquals(2, grid.getDimension());
		assertEquals("int", grid.getType().getTypeCode());
		// T in A's scope solves to the same FormalPar instance that classA holds.
		assertSame(classA.getFormalPar(new JavaName("T")), field("t"));
		// T[] becomes a JavaGenericArrayType whose bound is that same FormalPar.
		assertSame(classA.getFormalPar(new JavaName("T")), ((JavaGenericArrayType) field("ts")).getBound());

		MethDec m = method("m");
		Type u = m.getFormalPar(new JavaName("U"));
		// Method scope can be given either as the MethDec or as the class plus the method's formal
		// parameter list; both must return the same U.
		assertSame(u, SolveType.solve(parameter("m", 0), m));
		assertSame(u, SolveType.solve(parameter("m", 0), classA, m.getFormalPar()));
		JavaGenericArrayType us = (JavaGenericArrayType) SolveType.solve(parameter("m", 1), m);
		assertSame(u, us.getBound());
		assertEquals(1, us.getDimension());
		// A method's type parameter shadows the class's of the same name.
		MethDec g = method("g");
		assertSame(g.getFormalPar(new JavaName("T")), SolveType.solve(parameter("g", 0), g));
	}

	@Test
	public void memberInheritedPackageAndLocalClassesInScopeOrder() {
		// The member class A.Inner comes before the package's t6a.Inner.
		assertEquals("t6a.A$Inner", classOf(field("in")));
		// BaseInner is not imported or declared in A, so it can only be found among the member
		// classes inherited from Base.
		assertEquals("t6a.Base$BaseInner", classOf(field("bi")));
		assertEquals("t6a.Other", classOf(field("o")));
		// In the class the package's Loc; inside m its local class Loc.
		assertEquals("t6a.Loc", classOf(field("lo")));
		MethDec m = method("m");
		// Statement 1 of m's body is "Loc l = null;", which comes after the local class
		// declaration at index 0.
		VariableDeclarationStatement local = (VariableDeclarationStatement) jdtMethod("m").getBody().statements().get(1);
		// A local class's unique name is its method's unique name followed by "@" and the class
		// name.
		assertEquals(m.getUniqueName() + "@Loc", classOf(SolveType.solve(local.getType(), m)));
	}

	@Test
	public void nestedParameterizedAndWildcardTypes() {
		Type entry = field("me");
		assertEquals("java.util.Map$Entry", classOf(entry));
		// The type code keeps the qualified form as written, while the class is the nested
		// Map$Entry.
		assertEquals("Map.Entry<String, T>", entry.getTypeCode());
		List<Type> parameters = ((JavaDecoratorType) entry).getType().getRealParameters();
		assertEquals("java.lang.String", classOf(parameters.get(0)));
		assertSame(classA.getFormalPar(new JavaName("T")), parameters.get(1));
		// The bare name Entry is found through the single-type import java.util.Map.Entry.
		assertEquals("Entry<String, T>", field("e").getTypeCode());
		assertEquals("java.util.Map$Entry", classOf(field("e")));
		// solveNameInClass returns a class definition, not a type, so its unique name is read
		// directly.
		assertEquals("java.util.Map$Entry", SolveType.solveNameInClass("Map.Entry", classA).getUniqueName().toString());
		assertEquals("java.util.Map$Entry", SolveType.solveNameInClass("Entry", classA).getUniqueName().toString());

		// The only argument of List<? extends Number> is a wildcard with one upper bound and an
		// empty list of lower bounds.
		JavaWildcardType wildcard = (JavaWildcardType) ((JavaDecoratorType) field("nums")).getType().getRealParameters().get(0);
		assertEquals("java.lang.Number", classOf(wildcard.getUpperBounds().get(0)));
		assertTrue(wildcard.getLowerBounds().isEmpty());
	}

	@Test
	public void annotationsEnumConstantsAndNamesThatStandForNothing() {
		// Deprecated resolves through java.lang to an annotation class; String resolves too but is
		// not an annotation, so null comes back, the same as for a name that does not exist.
		assertTrue(SolveType.solveAnnotation("Deprecated", classA).getClassDef() instanceof JavaAnnotation);
		assertNull(SolveType.solveAnnotation("String", classA));
		assertNull(SolveType.solveAnnotation("Nope", classA));
		JavaClassDef color = classDef("t6a.Color");
		JavaEnumConstant green = (JavaEnumConstant) SolveType.solveEnum("GREEN", color);
		assertEquals("GREEN", green.getName().toString());
		assertNull(SolveType.solveEnum("BLUE", color));
		assertNull(SolveType.solveNameInClass("Nope", classA));
		// A qualified name whose class does not exist gives null rather than an exception; the
		// node is built on A's AST.
		assertNull(SolveType.solve(a.getAST().newSimpleType(a.getAST().newName("java.util.Nope")), classA));
	}

	@Test
	public void solveNameOnArraysAndParameterizedNames() {
		MethDec m = method("m");
		// solveName wraps even a plain array in a JavaDecoratorType, unlike field("grid"), which
		// gives the JavaArrayType itself.
		JavaArrayType grid = (JavaArrayType) ((JavaDecoratorType) SolveType.solveName("int[][]", classA, m)).getType();
		assertEquals(2, grid.getDimension());
		assertEquals("java.lang.String[]", SolveType.solveName("String[]", classA, m).getUniqueName().toString());
		assertSame(m.getFormalPar(new JavaName("U")), ((JavaGenericArrayType) SolveType.solveName("U[]", classA, m)).getBound());

		// Type arguments are written without spaces; the type code normalizes the separators to ",
		// ", as the next assertion shows.
		Type map = SolveType.solveName("Map<String,List<Integer>>", classA, m);
		assertEquals("java.util.Map", classOf(map));
		assertEquals("Map<String, List<Integer>>", map.getTypeCode());
		// A member type written through its outer class, alone and as a type argument.
		assertEquals("java.util.Map$Entry", classOf(SolveType.solveName("Map.Entry", classA, m)));
		Type entries = SolveType.solveName("Map<String,Map.Entry<String,U>>", classA, m);
		assertEquals("Map<String, Map.Entry<String, U>>", entries.getTypeCode());
		assertEquals("java.util.Map$Entry", classOf(((JavaDecoratorType) entries).getType().getRealParameters().get(1)));
		// The single-type import of Map.Entry shadows java.lang's nested Entry types.
		assertEquals("java.util.Map$Entry", classOf(SolveType.solveName("Entry", classA, m)));
		// A parameterized member class leaves the member's own type unparameterized.
		assertEquals("Box<String>", SolveType.solveName("Box<String>", classA, m).getTypeCode());
		// The class type of the member class keeps its plain unique name even after Box<String>
		// has been solved.
		assertEquals("t6a.A$Box", classDef("t6a.A$Box").getClassType().getUniqueName().toString());
		// Varargs: an array of the element type, of the class or of the method's type parameter.
		Type strings = SolveType.solveName("String...", classA, m);
		// The unique name is that of an array, while the type code keeps the "..." as written.
		assertEquals("java.lang.String[] String...", strings.getUniqueName() + " " + strings.getTypeCode());
		assertEquals(1, ((JavaGenericArrayType) SolveType.solveName("U...", classA, m)).getDimension());
		assertNull(SolveType.solveName("Nope", classA, m));
	}
}
