/*
 * Marks a line comment and keeps the same text and line as any other comment.
 */
package telvarix.core.comment;

/**
 * A "//" comment.
 */
public class JavaCommentSingleLine extends JavaComment {

	public JavaCommentSingleLine(String text, long line) {
		super(text, line);
	}
}
