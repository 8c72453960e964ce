/*
 * Stand-in for the outside moon framework, which no registry serves. Written from this
 * project's callers: only the members they call.
 */
package moon.core.genericity;

import java.util.List;

import moon.core.Name;
import moon.core.classdef.ClassDef;
import moon.core.classdef.MethDec;
import moon.core.classdef.Type;

/**
 * A formal (type) parameter of a class or a method.
 */
public abstract class FormalPar extends Type {

	private final Name name;

	private final long line;

	private ClassDef classDef;

	private MethDec methDec;

	protected FormalPar(Name name, long line) {
		this.name = name;
		this.line = line;
	}

	public Name getName() {
		return name;
	}

	/**
	 * The name of the owner, then the name: the same T of two classes are two parameters.
	 */
	public Name getUniqueName() {
		if (methDec != null)
			return new Name(methDec.getUniqueName() + "." + name);
		if (classDef != null)
			return new Name(classDef.getUniqueName() + "." + name);
		return name;
	}

	public ClassDef getClassDef() {
		return classDef;
	}

	public void setClassDef(ClassDef classDef) {
		this.classDef = classDef;
	}

	public void setMethDec(MethDec methDec) {
		this.methDec = methDec;
	}

	/**
	 * The parameter of that name in the list, or null.
	 */
	public static FormalPar find(List<FormalPar> formalPars, Name name) {
		for (FormalPar formalPar : formalPars)
			if (formalPar.getName().equals(name))
				return formalPar;
		return null;
	}

	public long getLine() {
		return line;
	}

	public String getTypeCode() {
		return name.toString();
	}
}
