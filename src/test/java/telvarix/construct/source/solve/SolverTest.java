/*
 * Checks the four solvers against SOURCE, which is loaded once into the shared model and also
 * parsed with JDT to give f's statement nodes. SolverAttDec looks up attributes from a class,
 * SolverLocalDec finds locals or formal arguments of f at a given line, SolverInitializerBlock
 * picks an initializer block by kind and position, and SolverConstructor chooses a constructor for
 * a list of argument expressions. SolverLocalDec takes lines counted from f's own line, so the
 * tests pass the absolute line minus F. Line assertions rely on the line numbers marked on SOURCE.
 */
package telvarix.construct.source.solve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.CatchClause;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.TryStatement;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;
import org.junit.BeforeClass;
import org.junit.Test;

import telvarix.Models;
import telvarix.core.JavaModel;
import telvarix.core.JavaName;
import telvarix.core.classdef.JavaClassDef;
import telvarix.core.classdef.primitivetypes.PrimitiveTypeFactory;
import telvarix.core.entity.JavaArtificialEntityDefaultConstructor;
import telvarix.core.entity.JavaAttDec;
import telvarix.core.entity.JavaFormalArgument;
import telvarix.core.entity.JavaFunctionResult;
import telvarix.core.entity.JavaInitializerBlock;
import telvarix.core.entity.JavaLocalDec;
import telvarix.core.expression.JavaCallExpr;
import telvarix.core.expression.JavaCallExprCreation;

import moon.core.classdef.AttDec;
import moon.core.classdef.MethDec;
import moon.core.entity.Entity;
import moon.core.expression.Expr;
import moon.core.expression.constant.ManifestConstant;

/**
 * The solvers find attributes, locals, initializer blocks and constructors in a model read
 * from source.
 */
public class SolverTest {

	/**
	 * The trailing comments number each line of SOURCE; expected lines such as 9, 11, 13 and 17
	 * depend on them, so inserting a line shifts every such value.
	 */
	static final String SOURCE = "package t7a;\n" // 1
			+ "public class P { int shared; int fromP; }\n" // 2
			+ "interface I {}\n" // 3
			+ "class Q extends P implements I {\n" // 4
			+ " int shared;\n int own;\n" // 5, 6
			+ " class In { int own; }\n" // 7
			+ " class InP extends P {}\n" // 8
			+ " static {}\n {}\n static {}\n" // 9, 10, 11
			+ " void f(int x, String y) {\n" // 12
			+ "  { int b = 1; }\n" // 13
			+ "  int a = 0;\n" // 14
			+ "  int d[] = null;\n" // 15
			+ "  { int b = 2; }\n" // 16
			+ "  try {} catch (RuntimeException e) {}\n" // 17
			+ "  int late = 3;\n" // 18
			+ " }\n}\n" // 19, 20
			+ "class C { C(P p) {} C(Object o) {} C(I i, String s) {} }\n"
			+ "class V { V(int n, String... rest) {} }\n"
			+ "class D { Q q; }\n";

	static final int F = 12;

	static JavaClassDef q, c, v, d;
	static MethDec f;
	static List<?> body;
	static SingleVariableDeclaration y;

	@BeforeClass
	public static void read() throws Exception {
		Models.read("P.java", SOURCE);
		q = classDef("t7a.Q");
		c = classDef("t7a.C");
		v = classDef("t7a.V");
		d = classDef("t7a.D");
		// Q declares only one method, so the loop leaves f set to it.
		for (MethDec m : q.getMethDec())
			if (m.getName().toString().equals("f"))
				f = m;
		ASTParser parser = ASTParser.newParser(AST.JLS4);
		parser.setSource(SOURCE.toCharArray());
		// Index 2 is Q, the third top-level type after P and I.
		TypeDeclaration jdtQ = (TypeDeclaration) ((CompilationUnit) parser.createAST(null)).types().get(2);
		// Q's only method is f, so getMethods()[0] is f; its body statements are, in order, a
		// block, a, d, a block, the try and late.
		body = jdtQ.getMethods()[0].getBody().statements();
		y = (SingleVariableDeclaration) jdtQ.getMethods()[0].parameters().get(1);
	}

	static JavaClassDef classDef(String name) {
		return (JavaClassDef) JavaModel.getInstance().getClassDefByName(new JavaName(name));
	}

	static JavaAttDec attribute(JavaClassDef classDef, String name) {
		for (AttDec a : classDef.getAttributes())
			if (a.getName().toString().equals(name))
				return (JavaAttDec) a;
		throw new AssertionError(name);
	}

	/**
	 * Builds a literal typed as a primitive when the name is one, otherwise as the model type with
	 * that name, e.g. constant("1", "int").
	 */
	static Expr constant(String text, String type) {
		return new ManifestConstant(text, PrimitiveTypeFactory.isPrimitiveType(type) ? PrimitiveTypeFactory.create(type)
				: JavaModel.getInstance().getType(new JavaName(type)));
	}

	/** The constructor that SolverConstructor picks for these arguments, or null. */
	static Entity created(JavaClassDef classDef, Expr... arguments) {
		// q is passed as the scope in which the creation is written; the solver returns null when
		// no constructor accepts the arguments.
		JavaCallExpr creation = SolverConstructor.solver(classDef.getClassType(), Arrays.asList(arguments), q);
		if (creation == null)
			return null;
		assertTrue(creation instanceof JavaCallExprCreation);
		// The first element of the creation expression is the entity for the constructor's result.
		return creation.getFirstElement();
	}

	static MethDec constructor(Entity created) {
		return (MethDec) ((JavaFunctionResult) created).getFunctionDec();
	}

	@Test
	public void findsDeclarations() {
		assertSame(attribute(q, "own"), SolverAttDec.search("own", q));
		Entity a = SolverLocalDec.search("a", f, 14 - F);
		assertTrue(a instanceof JavaLocalDec);
		assertEquals(14, a.getLine());
		JavaInitializerBlock block = SolverInitializerBlock.solve(true, 1, q);
		assertTrue(block.isStatic());
		assertEquals(11, block.getLine());
		// This expression has type Q; Q extends P, so it picks C(P p), the first constructor.
		Expr qArgument = new JavaCallExpr(attribute(d, "q"), Collections.<Expr>emptyList());
		Entity created = created(c, qArgument);
		assertSame(c.getMethDec().get(0), constructor(created));
	}

	@Test
	public void attributesOwnBeforeInheritedAndInheritedBeforeOuter() {
		JavaClassDef p = classDef("t7a.P");
		// Q's own shared hides the one it inherits from P.
		assertSame(attribute(q, "shared"), SolverAttDec.search("shared", q));
		assertSame(attribute(p, "fromP"), SolverAttDec.search("fromP", q));
		assertSame(attribute(classDef("t7a.Q$In"), "own"), SolverAttDec.search("own", classDef("t7a.Q$In")));
		// In does not extend P, but its outer class Q does, so fromP is found through the
		// enclosing class.
		assertSame(attribute(p, "fromP"), SolverAttDec.search("fromP", classDef("t7a.Q$In")));
		// InP extends P, but P has no own, so the search goes on to the outer class Q.
		assertSame(attribute(q, "own"), SolverAttDec.search("own", classDef("t7a.Q$InP")));
		// InP inherits shared from P and its outer Q also has one; the inherited attribute wins.
		assertSame(attribute(p, "shared"), SolverAttDec.search("shared", classDef("t7a.Q$InP")));
		assertNull(SolverAttDec.search("none", q));
	}

	@Test
	public void localNearestAtOrBeforeTheLineElseFormalArgument() {
		assertEquals(13, SolverLocalDec.search("b", f, 15 - F).getLine());
		assertEquals(16, SolverLocalDec.search("b", f, 16 - F).getLine());
		assertNull(SolverLocalDec.search("late", f, 17 - F));
		// y is not a local, so the search falls back to f's formal arguments.
		Entity x = SolverLocalDec.search("y", f, 18 - F);
		assertTrue(x instanceof JavaFormalArgument);
		assertEquals("y", x.getName().toString());
		assertNull(SolverLocalDec.search("z", f, 18 - F));
	}

	@Test
	public void localsFromJdtDeclarationsMatchNameAndType() {
		SingleVariableDeclaration e = ((CatchClause) ((TryStatement) body.get(4)).catchClauses().get(0)).getException();
		assertEquals(17, SolverLocalDec.search(e, f, 17 - F).getLine());
		assertNull(SolverLocalDec.search(e, f, 16 - F));
		VariableDeclarationStatement dStatement = (VariableDeclarationStatement) body.get(2);
		// d is written "int d[]", with the brackets on the name, and still gets the type int[].
		JavaLocalDec dLocal = SolverLocalDec.search(dStatement.getType(),
				(VariableDeclarationFragment) dStatement.fragments().get(0), f, 15 - F);
		assertEquals("d", dLocal.getName().toString());
		assertEquals("int[]", dLocal.getType().getTypeCode());
		VariableDeclarationFragment aFragment = (VariableDeclarationFragment) ((VariableDeclarationStatement) body.get(1))
				.fragments().get(0);
		// The fragment names a, but the type passed is y's String while a is an int, so nothing
		// matches.
		assertNull(SolverLocalDec.search(y.getType(), aFragment, f, 18 - F));
	}

	@Test
	public void initializerBlocksByKindAndOrder() {
		assertEquals(9, SolverInitializerBlock.solve(true, 0, q).getLine());
		assertFalse(SolverInitializerBlock.solve(false, 0, q).isStatic());
		// Q has only one instance block, so index 1 is out of range and gives null.
		assertNull(SolverInitializerBlock.solve(false, 1, q));
		assertNull(SolverInitializerBlock.solve(true, 2, q));
	}

	@Test
	public void constructorsBySubtypingVarargsAndDefault() {
		Expr qArgument = new JavaCallExpr(attribute(d, "q"), Collections.<Expr>emptyList());
		Expr string = constant("\"s\"", "java.lang.String");
		List<MethDec> cs = c.getMethDec();
		// A String is neither a P nor an I, so only C(Object o), at index 1, accepts it.
		assertSame(cs.get(1), constructor(created(c, string)));
		assertSame(cs.get(2), constructor(created(c, qArgument, string)));
		assertNull(created(c, string, string));

		// V(int, String...) takes an int followed by any two Strings through its varargs.
		assertSame(v.getMethDec().get(0), constructor(created(v, constant("1", "int"), string, string)));
		assertNull(created(v, string));

		// D declares no constructor, so an artificial default constructor is produced, typed D and
		// scoped in q, the class passed to the solver.
		JavaArtificialEntityDefaultConstructor artificial = (JavaArtificialEntityDefaultConstructor) created(d);
		assertSame(d.getClassType(), artificial.getType());
		assertSame(q, artificial.getScope());
		// The default constructor takes no arguments, so one argument finds nothing.
		assertNull(created(d, string));
	}
}
