/*
 * Stand-in for the outside moon framework, which no registry serves. Written from this
 * project's callers: only the members they call.
 */
package moon.core;

/**
 * A name, compared, printed and concatenated by its text.
 */
public class Name implements Comparable<Name> {

	private final String text;

	public Name(String text) {
		this.text = text;
	}

	public Name concat(Name other) {
		return new Name(text + other.text);
	}

	public int compareTo(Name other) {
		return text.compareTo(other.text);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Name && text.equals(((Name) o).text);
	}

	@Override
	public int hashCode() {
		return text.hashCode();
	}

	@Override
	public String toString() {
		return text;
	}
}
