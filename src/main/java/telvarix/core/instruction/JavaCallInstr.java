/*
 * Represents a method call used as a statement: it holds the optional receiver expression, the
 * called method's declaration and the actual argument expressions, and prints them back as text.
 */
package telvarix.core.instruction;

import java.util.List;

import moon.core.classdef.MethDec;
import moon.core.expression.Expr;
import moon.core.instruction.Instr;

/**
 * The call of a method as an instruction: "left.m(args)" or "m(args)".
 */
public class JavaCallInstr extends Instr {

	private final Expr leftSide;

	private final MethDec routineDec;

	private final List<Expr> realArguments;

	public JavaCallInstr(Expr leftSide, MethDec routineDec, List<Expr> realArguments, long line) {
		super(line);
		this.leftSide = leftSide;
		this.routineDec = routineDec;
		this.realArguments = realArguments;
	}

	public Expr getLeftSide() {
		return leftSide;
	}

	public MethDec getRoutineDec() {
		return routineDec;
	}

	public List<Expr> getRealArguments() {
		return realArguments;
	}

	@Override
	public String toString() {
		// A null receiver drops the dot prefix. The argument list prints through List.toString, so
		// the arguments appear bracketed and comma-separated.
		return (leftSide == null ? "" : leftSide + ".") + routineDec + realArguments;
	}
}
