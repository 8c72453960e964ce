/*
 * Models an assignment statement. It holds both sides and the operator text, plus, for an
 * assignment that declares its variable, the declaration that introduces the left side.
 */
package telvarix.core.instruction;

import moon.core.expression.Expr;
import moon.core.instruction.Instr;

/**
 * "left = right", or "int x = right" when it declares its left side.
 */
public class JavaAssignmentInstr extends Instr {

	private final Expr leftSide;

	private final String assignmentOperator;

	private final Expr righSide;

	/**
	 * Null for a plain assignment. When set, it replaces the left side in toString.
	 */
	private final JavaFalseLocalDec javaFalseLocalDec;

	public JavaAssignmentInstr(Expr leftSide, String assignmentOperator, Expr righSide,
			JavaFalseLocalDec javaFalseLocalDec, long line) {
		super(line);
		this.leftSide = leftSide;
		this.assignmentOperator = assignmentOperator;
		this.righSide = righSide;
		this.javaFalseLocalDec = javaFalseLocalDec;
	}

	public Expr getLeftSide() {
		return leftSide;
	}

	public String getAssignmentOperator() {
		return assignmentOperator;
	}

	public Expr getRighSide() {
		return righSide;
	}

	public JavaFalseLocalDec getJavaFalseLocalDec() {
		return javaFalseLocalDec;
	}

	@Override
	public String toString() {
		// Parts are joined without spaces, so left "x", operator "+=" and right "1" give "x+=1". A
		// null left side with no declaration prints "null".
		return (javaFalseLocalDec != null ? javaFalseLocalDec.toString() : String.valueOf(leftSide))
				+ assignmentOperator + righSide;
	}
}
