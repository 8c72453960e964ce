/*
 * Checks EclipsePrettyPrinter's formatting of units and snippets, and the two Comparator methods:
 * compareText, which compares trimmed lines, and comparePlainText, which compares tokens.
 */
package telvarix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * EclipsePrettyPrinter formats Java source, and Comparator compares two sources.
 */
public class UtilsTest {

	@Test
	public void formatsAUnitWithEachEnumConstantOnItsLineAndStatements() {
		String formatted = EclipsePrettyPrinter.formatCompilationUnit(
				"package p;class A{int x=1;void m(){x++;}}enum E{A,B}");
		// The expected text is written with "\n" and converted to the platform separator; enum
		// constants are indented by two tabs.
		assertEquals("""
				package p;

				class A {
					int x = 1;

					void m() {
						x++;
					}
				}

				enum E {
						A,
						B
				}""".replace("\n", System.lineSeparator()), formatted);
		// A bare sequence of statements can be formatted, not only a whole compilation unit.
		assertTrue(EclipsePrettyPrinter.canBeFormatted("int x = 1; x++;"));
		assertFalse(EclipsePrettyPrinter.canBeFormatted("int x = ;;{"));
	}

	@Test
	public void comparesTextLineByLineTrimmed() {
		assertTrue(Comparator.compareText("class A {\n  int x;\n}\n", "class A {\n\tint x;   \n}", "A.java"));
		// Trailing blank or space-only lines in one text are ignored, but a blank line in the
		// middle counts, as the next cases show.
		assertTrue(Comparator.compareText("a\nb", "a\nb\n\n  \n", "A.java"));
		assertFalse(Comparator.compareText("a\nb", "a\nc", "A.java"));
		assertFalse(Comparator.compareText("a\n\nb", "a\nb", "A.java"));
		assertFalse(Comparator.compareText("a\nb", "a\nb\nc", "A.java"));
		assertFalse(Comparator.compareText("a\nb\nc", "a\nb", "A.java"));
		// One statement split across two lines differs by lines, while comparePlainText below
		// treats it as equal.
		assertFalse(Comparator.compareText("int x = 1;", "int x =\n1;", "A.java"));
	}

	@Test
	public void comparesPlainTextTokenByToken() {
		assertTrue(Comparator.comparePlainText("int x =\n1;", "  int  x = 1;\n"));
		assertFalse(Comparator.comparePlainText("int x = 1;", "int y = 1;"));
		assertFalse(Comparator.comparePlainText("int x = 1;", "int x = 1; x++;"));
		assertFalse(Comparator.comparePlainText("int x = 1; x++;", "int x = 1;"));
	}
}
