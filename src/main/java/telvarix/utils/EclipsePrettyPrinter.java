/*
 * Runs the Eclipse JDT code formatter on Java source, using its default settings changed to Java
 * 1.6 compliance with a custom alignment for enum constants. One method returns the formatted
 * compilation unit. It falls back to the input text when the formatter yields no edit or when
 * applying the edit fails. The other method parses the text as statements and reports only whether
 * formatting succeeded.
 */
package telvarix.utils;

import java.util.Map;

import org.eclipse.jdt.core.ToolFactory;
import org.eclipse.jdt.core.formatter.CodeFormatter;
import org.eclipse.jdt.core.formatter.DefaultCodeFormatterConstants;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.TextEdit;

public class EclipsePrettyPrinter {
	public static String formatCompilationUnit(String unit) {
		{
			Map options = DefaultCodeFormatterConstants
					.getEclipseDefaultSettings();
			options.put(
					"org.eclipse.jdt.core.compiler.compliance",
					"1.6");
			options.put(
					"org.eclipse.jdt.core.compiler.codegen.targetPlatform",
					"1.6");
			options.put(
					"org.eclipse.jdt.core.compiler.source",
					"1.6");
			options.put(
					DefaultCodeFormatterConstants.FORMATTER_ALIGNMENT_FOR_ENUM_CONSTANTS,
					DefaultCodeFormatterConstants.createAlignmentValue(true,
							3,
							1));

			CodeFormatter codeFormatter = ToolFactory
					.createCodeFormatter(options);
			assert (codeFormatter != null);
			// The formatter returns null when it cannot format the range as a compilation unit,
			// and in that case the text is returned unchanged.
			final TextEdit edit = codeFormatter.format(
					CodeFormatter.K_COMPILATION_UNIT, unit, 0, unit.length(),
					0, System.getProperty("line.separator"));
			if (edit == null)
				return unit;
			// The edit only describes the changes; applying it to a Document built from the input
			// produces the formatted text.
			IDocument document = new Document(unit);
			try {
				edit.apply(document);
			} catch (Exception e) {
				e.printStackTrace();
				return unit;
			}
			String result = document.get();
			return result;
		}
	}
	
	
	public static boolean canBeFormatted(String unit){
		{
			Map options = DefaultCodeFormatterConstants
					.getEclipseDefaultSettings();
			options.put(
					"org.eclipse.jdt.core.compiler.compliance",
					"1.6");
			options.put(
					"org.eclipse.jdt.core.compiler.codegen.targetPlatform",
					"1.6");
			options.put(
					"org.eclipse.jdt.core.compiler.source",
					"1.6");
			options.put(
					DefaultCodeFormatterConstants.FORMATTER_ALIGNMENT_FOR_ENUM_CONSTANTS,
					DefaultCodeFormatterConstants.createAlignmentValue(true,
							3,
							1));

			CodeFormatter codeFormatter = ToolFactory
					.createCodeFormatter(options);
			assert (codeFormatter != null);
			// Formats the text as a sequence of statements rather than a whole unit. The formatted
			// result is discarded and only success is reported.
			final TextEdit edit = codeFormatter.format(
					CodeFormatter.K_STATEMENTS, unit, 0, unit.length(),
					0, System.getProperty("line.separator"));
			if (edit == null)
				return false;
			IDocument document = new Document(unit);
			try {
				edit.apply(document);
			} catch (Exception e) {

				e.printStackTrace();
				return false;
			}

			return true;
		}
	}
}
