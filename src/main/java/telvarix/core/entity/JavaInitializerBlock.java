/*
 * Models an initializer block as a routine, numbered by its order among blocks of its kind.
 */
package telvarix.core.entity;

import telvarix.core.JavaName;

import moon.core.Name;

/**
 * A static or instance initializer block, with its order among the blocks of its kind.
 */
public class JavaInitializerBlock extends JavaRoutineDec {

	private final int order;

	private final boolean isStatic;

	public JavaInitializerBlock(JavaName name, int order) {
		// Makes an instance block with no source position (-1, -1).
		this(name, order, -1, -1, false);
	}

	public JavaInitializerBlock(JavaName name, int order, int line, int column, boolean isStatic) {
		// A static block gets the modifier value 0x10, and other blocks get 0.
		super(isStatic ? 0x10 : 0, name, line, column);
		this.order = order;
		this.isStatic = isStatic;
	}

	public int getOrder() {
		return order;
	}

	public boolean isStatic() {
		return isStatic;
	}

	@Override
	public Name getUniqueName() {
		// Class a.B, name "init" and order 2 give "a.B.init2". Without a class, only the name and
		// order remain.
		return new JavaName((getClassDef() == null ? "" : getClassDef().getUniqueName() + ".") + getName() + order);
	}

	@Override
	public String toString() {
		return isStatic ? "static" : "";
	}
}
