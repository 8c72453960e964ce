/*
 * Checks that the model is turned back into source. One test sends BODYLESS through Regenerate and
 * compares both sides after formatting; others check SourceCode's rules for placing text on lines;
 * the rest index the regenerated RULES, where list index i is source line i + 1. c is read once
 * and shared by all tests, so the test that adds instructions to n removes them in a finally
 * block; otherwise later regenerations would contain them.
 */
package telvarix.regenerate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import telvarix.Models;
import telvarix.construct.source.solve.SolverConstructor;
import telvarix.core.JavaModel;
import telvarix.core.JavaName;
import telvarix.core.classdef.JavaClassDef;
import telvarix.core.comment.JavaComment;
import telvarix.core.comment.JavaCommentSingleLine;
import telvarix.core.entity.JavaLocalDec;
import telvarix.core.expression.JavaCallExpr;
import telvarix.core.instruction.JavaAssignmentInstr;
import telvarix.core.instruction.JavaCallInstr;
import telvarix.core.instruction.JavaFalseAssignmentInstr;
import telvarix.core.instruction.JavaFalseLocalDec;
import telvarix.example.Regenerate;
import telvarix.utils.Comparator;
import telvarix.utils.EclipsePrettyPrinter;

import moon.core.classdef.AttDec;
import moon.core.classdef.MethDec;
import moon.core.classdef.Type;
import moon.core.expression.Expr;
import moon.core.expression.constant.ManifestConstant;
import moon.core.instruction.CompoundInstr;
import moon.core.instruction.Instr;

/**
 * Source regenerated from the model by CodeVisitor over a SourceCode.
 */
public class CodeVisitorTest {

	/**
	 * BODYLESS has no method bodies and covers static and plain imports, bounded type parameters,
	 * javadoc, line, block and trailing comments, a varargs parameter with an annotation, an
	 * interface, an enum and an annotation type with defaults.
	 */
	static final String BODYLESS = """
			package t5a;

			import java.util.List;
			import java.io.Serializable;
			import static java.lang.Math.max;

			/**
			 * Javadoc of the class.
			 */
			public abstract class B<T extends Number & Comparable<T>> implements Comparable<B<T>>, Serializable {
				protected int a, b = 2;
				static final String[] NAMES = { "a" };
				java.util.Map<String, Integer> map;
				// a line comment
				abstract void run(@Deprecated int x, final String... rest) throws java.io.IOException;
				/* a block comment */
				public abstract <U extends T> List<U> pick(U[] all);
			}

			interface I extends Serializable, Cloneable {
				int SIZE = 3; // a comment after code
				void go();
			}

			enum Color {
				RED, GREEN, BLUE;
			}

			@interface Info {
				String value() default "x";
				int count() default 2;
			}
			""";

	static final String RULES = """
			package t5b;

			public class C<T extends Number & Comparable<T>, K> extends java.util.ArrayList<T> implements Runnable, Cloneable {
				protected int a, b = 2;
				int c, d;
				C other;
				public void run() {
				}
				C(int p) {
				}
				void n(int p, String q) {









				}
			}
			enum E {
				X(1, "a"), Y,
				Z(3, "c");
				E() {}
				E(int i, String s) {}
			}
			interface J<T> extends Runnable, Comparable<T> {
			}
			class D {
			}
			@interface Note {
				String value() default "v";
			}
			""";

	static JavaClassDef c;

	@BeforeClass
	public static void read() throws Exception {
		Models.read("C.java", RULES);
		c = classDef("t5b.C");
	}

	static JavaClassDef classDef(String name) {
		return (JavaClassDef) JavaModel.getInstance().getClassDefByName(new JavaName(name));
	}

	static Type type(String name) {
		return JavaModel.getInstance().getType(new JavaName(name));
	}

	static MethDec method(String name) {
		for (MethDec dec : c.getMethDec())
			if (dec.getName().toString().equals(name))
				return dec;
		throw new AssertionError(name);
	}

	static AttDec attribute(String name) {
		for (AttDec dec : c.getAttributes())
			if (dec.getName().toString().equals(name))
				return dec;
		throw new AssertionError(name);
	}

	static List<String> regenerated() {
		return Arrays.asList(Regenerate.regenerate(c.getJavaFile()).split("\n", -1));
	}

	@Test
	public void regeneratesAFileWithoutBodiesThroughTheExample() throws Exception {
		// read returns the files it loaded, and B.java is the only one here.
		String code = Regenerate.regenerate(Models.read("B.java", BODYLESS).get(0));
		assertTrue(code, Comparator.compareText(EclipsePrettyPrinter.formatCompilationUnit(code),
				EclipsePrettyPrinter.formatCompilationUnit(BODYLESS), "B.java"));
	}

	@Test
	public void sourceCodePlacesLinesAndContinuesTheLastWrittenOne() {
		SourceCode code = new SourceCode();
		code.append(3, "c");
		code.append(1, 5, "a");
		code.append(0, "+");
		code.append("!");
		code.append(3, "d");
		code.append(-1, ";");
		assertEquals("a+!\n\ncd;\n", code.toString());
	}

	@Test
	public void singleLineCommentsFollowTheCodeAndBlockCommentsReplaceTheirLines() {
		SourceCode code = new SourceCode();
		code.append(1, "int x;");
		code.append(2, "int y;");
		code.appendComment(new JavaCommentSingleLine("// one", 1));
		code.appendComment(new JavaComment("/* a\n b */", 2));
		code.appendComment(new JavaCommentSingleLine("// alone", 5));
		code.append(6, "}");
		assertEquals("int x; // one\n/* a\n b */\n\n// alone\n}\n", code.toString());
	}

	@Test
	public void headersKeepModifiersBoundsClausesAndEndLines() {
		List<String> lines = regenerated();
		// Type parameters are joined by "," with no space, and "{" follows the header directly.
		assertEquals("public class C<T extends Number & Comparable<T>,K> extends java.util.ArrayList<T>"
				+ " implements Runnable, Cloneable{", lines.get(2));
		assertEquals("public void run()", lines.get(6));
		assertEquals("C(int p)", lines.get(8));
		assertEquals("void n(int p, String q)", lines.get(10));
		assertEquals("}", lines.get(21));
		assertEquals("interface J<T> extends Runnable, Comparable<T>{", lines.get(28));
		assertEquals("}", lines.get(29));
		assertEquals("class D{", lines.get(30));
		assertEquals("@interface Note{", lines.get(32));
		assertEquals("}", lines.get(34));
	}

	@Test
	public void multiDeclarationsEnumPunctuationAndDefaults() {
		List<String> lines = regenerated();
		assertEquals("protected int a, b = 2;", lines.get(3));
		assertEquals("int c, d;", lines.get(4));
		assertEquals("enum E{", lines.get(22));
		// Enum constants keep their source line split, with no spaces around their arguments or
		// commas.
		assertEquals("X(1,\"a\"),Y,", lines.get(23));
		assertEquals("Z(3,\"c\");", lines.get(24));
		assertEquals("String value() default \"v\";", lines.get(33));
	}

	@Test
	public void instructionsLandAtTheMethodLinePlusTheirOwn() {
		MethDec n = method("n");
		Type intType = n.getFormalArgument().get(0).getType();
		Expr one = new ManifestConstant("1", intType);
		Expr s = new ManifestConstant("\"s\"", type("java.lang.String"));
		JavaLocalDec x = new JavaLocalDec(false, new JavaName("x"), intType, 14, 3, false, false);
		JavaLocalDec y = new JavaLocalDec(false, new JavaName("y"), intType, 15, 3, false, false);
		Instr plain = new Instr(7) {
			@Override
			public String toString() {
				return "return;";
			}
		};
		List<Instr> body = n.getInstructions();
		body.add(new JavaFalseLocalDec(y, 5));
		body.add(new JavaCallInstr(null, n, Arrays.asList(one, s), 1));
		body.add(new JavaCallInstr(new JavaCallExpr(attribute("other"), null), method("run"),
				new ArrayList<Expr>(), 2));
		body.add(new JavaAssignmentInstr(null, " = ", one, new JavaFalseLocalDec(x, 3), 3));
		body.add(new JavaAssignmentInstr(new JavaCallExpr(attribute("a"), null), " += ", one, null, 4));
		body.add(new CompoundInstr(Arrays.asList(
				new JavaCallInstr(null, method("run"), new ArrayList<Expr>(), 6), plain), 6));
		// The constructor creations print as "new C(1)" and "new D()", D's coming from its default
		// constructor.
		body.add(new JavaFalseAssignmentInstr(SolverConstructor.solver(type("t5b.C"), Arrays.asList(one), c), 8));
		body.add(new JavaFalseAssignmentInstr(
				SolverConstructor.solver(type("t5b.D"), new ArrayList<Expr>(), classDef("t5b.D")), 9));
		try {
			List<String> lines = regenerated();
			assertEquals(11, n.getLine());
			assertEquals(Arrays.asList("void n(int p, String q)", "n(1,\"s\")", "other.run()", "int x = 1", "a += 1",
					"int y", "run()", "return;", "new C(1)", "new D()", "", "}"), lines.subList(10, 22));
		} finally {
			body.clear();
		}
	}
}
