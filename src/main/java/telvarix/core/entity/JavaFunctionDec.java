package telvarix.core.entity;

import telvarix.core.JavaName;

import moon.core.classdef.FormalArgument;
import moon.core.classdef.Type;
import moon.core.entity.FunctionDec;

/**
 * A method that returns a value, or a constructor (its return type is its class's type).
 */
public class JavaFunctionDec extends JavaRoutineDec implements FunctionDec {

	private Type returnType;

	private final boolean constructor;

	public JavaFunctionDec(int modifiers, JavaName name, Type returnType, int line, int column, boolean constructor) {
		super(modifiers, name, line, column);
		this.returnType = returnType;
		this.constructor = constructor;
	}

	public Type getReturnType() {
		return returnType;
	}

	/**
	 * For a return type that names the method's own type parameters, solved once they are added.
	 */
	public void setReturnType(Type returnType) {
		this.returnType = returnType;
	}

	@Override
	public boolean isConstructor() {
		return constructor;
	}

	/**
	 * Whether the last formal argument is a varargs one.
	 */
	public boolean hasVarags() {
		int size = getFormalArgument().size();
		FormalArgument last = size == 0 ? null : getFormalArgument().get(size - 1);
		return last instanceof JavaFormalArgument && ((JavaFormalArgument) last).isVarargs();
	}
}
