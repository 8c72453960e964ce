package telvarix.core.entity;

import moon.core.classdef.MethDec;
import moon.core.classdef.Type;
import moon.core.entity.Entity;
import moon.core.entity.FunctionDec;

/**
 * The value a call of a function or constructor gives, of the given type.
 */
public class JavaFunctionResult extends Entity {

	private final FunctionDec functionDec;

	public JavaFunctionResult(Type type, FunctionDec functionDec) {
		super(((MethDec) functionDec).getName(), type, -1, -1);
		this.functionDec = functionDec;
	}

	public FunctionDec getFunctionDec() {
		return functionDec;
	}
}
