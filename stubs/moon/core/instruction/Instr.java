/*
 * Stand-in for the outside moon framework, which no registry serves. Written from this
 * project's callers: only the members they call.
 */
package moon.core.instruction;

/**
 * An instruction of a method, at a line relative to the method.
 */
public abstract class Instr {

	private final long line;

	protected Instr(long line) {
		this.line = line;
	}

	public long getLine() {
		return line;
	}
}
