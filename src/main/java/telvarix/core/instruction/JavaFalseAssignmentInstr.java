package telvarix.core.instruction;

import moon.core.expression.Expr;

/**
 * An expression used as an instruction; only its right side is written.
 */
public class JavaFalseAssignmentInstr extends JavaAssignmentInstr {

	public JavaFalseAssignmentInstr(Expr righSide, long line) {
		super(null, "", righSide, null, line);
	}

	@Override
	public String toString() {
		return String.valueOf(getRighSide());
	}
}
