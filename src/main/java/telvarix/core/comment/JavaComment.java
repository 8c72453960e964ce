package telvarix.core.comment;

/**
 * A block or Javadoc comment: its text and its first line.
 */
public class JavaComment {

	private final String text;

	private final long line;

	public JavaComment(String text, long line) {
		this.text = text;
		this.line = line;
	}

	public String getText() {
		return text;
	}

	public long getLine() {
		return line;
	}
}
