package telvarix.core.instruction;

import telvarix.core.entity.JavaLocalDec;

import moon.core.instruction.Instr;

/**
 * The declaration of a local variable as an instruction; its text is the declaration.
 */
public class JavaFalseLocalDec extends Instr {

	private final JavaLocalDec javaLocalDec;

	public JavaFalseLocalDec(JavaLocalDec javaLocalDec, long line) {
		super(line);
		this.javaLocalDec = javaLocalDec;
	}

	public JavaLocalDec getJavaLocalDec() {
		return javaLocalDec;
	}

	@Override
	public String toString() {
		return (javaLocalDec.isFinal() ? "final " : "") + javaLocalDec.getType() + " " + javaLocalDec.getName();
	}
}
