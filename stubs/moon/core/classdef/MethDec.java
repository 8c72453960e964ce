/*
 * Stand-in for the outside moon framework, which no registry serves. Written from this
 * project's callers: only the members they call.
 */
package moon.core.classdef;

import java.util.ArrayList;
import java.util.List;

import moon.core.Name;
import moon.core.entity.FunctionDec;
import moon.core.genericity.FormalPar;
import moon.core.instruction.Instr;
import moon.traverse.Visitor;

/**
 * A method: its formal arguments and parameters, local declarations and instructions.
 */
public abstract class MethDec implements Property {

	private final Name name;

	private final long line;

	private final long column;

	private ClassDef classDef;

	private boolean deferred;

	private final List<FormalArgument> formalArguments = new ArrayList<FormalArgument>();

	private final List<FormalPar> formalPars = new ArrayList<FormalPar>();

	private final List<LocalDec> localDecs = new ArrayList<LocalDec>();

	private final List<Instr> instructions = new ArrayList<Instr>();

	protected MethDec(Name name, long line, long column) {
		this.name = name;
		this.line = line;
		this.column = column;
	}

	public Name getName() {
		return name;
	}

	/**
	 * The class, the name and the argument types: overloads have different unique names.
	 */
	public Name getUniqueName() {
		StringBuilder sb = new StringBuilder();
		for (FormalArgument argument : formalArguments)
			sb.append(sb.length() == 0 ? "" : ",").append(argument.getType());
		return new Name((classDef == null ? "" : classDef.getUniqueName() + ".") + name + "(" + sb + ")");
	}

	public ClassDef getClassDef() {
		return classDef;
	}

	public void setClassDef(ClassDef classDef) {
		this.classDef = classDef;
	}

	public long getLine() {
		return line;
	}

	public long getColumn() {
		return column;
	}

	public boolean isDeferred() {
		return deferred;
	}

	public void setDeferred(boolean deferred) {
		this.deferred = deferred;
	}

	public boolean hasReturnType() {
		return this instanceof FunctionDec;
	}

	public boolean isConstructor() {
		return false;
	}

	public void add(FormalArgument formalArgument) {
		formalArguments.add(formalArgument);
	}

	public List<FormalArgument> getFormalArgument() {
		return formalArguments;
	}

	public void add(FormalPar formalPar) {
		formalPars.add(formalPar);
	}

	public List<FormalPar> getFormalPar() {
		return formalPars;
	}

	public boolean isGeneric() {
		return !formalPars.isEmpty();
	}

	public boolean hasFormalPar(Name name) {
		return getFormalPar(name) != null;
	}

	public FormalPar getFormalPar(Name name) {
		return FormalPar.find(formalPars, name);
	}

	public void add(LocalDec localDec) {
		localDecs.add(localDec);
	}

	public List<LocalDec> getLocalDecs() {
		return localDecs;
	}

	public List<Instr> getInstructions() {
		return instructions;
	}

	public void accept(Visitor visitor) {
		visitor.visit(this);
	}

	@Override
	public String toString() {
		return name.toString();
	}
}
