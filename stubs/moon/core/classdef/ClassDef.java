/*
 * Stand-in for the outside moon framework, which no registry serves. Written from this
 * project's callers: only the members they call.
 */
package moon.core.classdef;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import moon.core.Name;
import moon.core.genericity.FormalPar;
import moon.core.inheritance.InheritanceClause;
import moon.traverse.Visitor;

/**
 * A class: its members, formal parameters and inheritance clauses.
 */
public abstract class ClassDef {

	private final Name name;

	private NameSpace nameSpace;

	private ClassType classType;

	private boolean deferred;

	private long line = -1;

	private long column = -1;

	private final List<FormalPar> formalPars = new ArrayList<FormalPar>();

	private final List<InheritanceClause> inheritanceClauses = new ArrayList<InheritanceClause>();

	private final List<MethDec> methDecs = new ArrayList<MethDec>();

	private final List<AttDec> attributes = new ArrayList<AttDec>();

	protected ClassDef(Name name, NameSpace nameSpace) {
		this.name = name;
		this.nameSpace = nameSpace;
	}

	public Name getName() {
		return name;
	}

	public Name getUniqueName() {
		return nameSpace == null ? name : new Name(nameSpace.getUniqueName() + "." + name);
	}

	public NameSpace getNameSpace() {
		return nameSpace;
	}

	public void setNameSpace(NameSpace nameSpace) {
		this.nameSpace = nameSpace;
	}

	public ClassType getClassType() {
		return classType;
	}

	public void setClassType(ClassType classType) {
		this.classType = classType;
	}

	public boolean isDeferred() {
		return deferred;
	}

	public void setDeferred(boolean deferred) {
		this.deferred = deferred;
	}

	public long getLine() {
		return line;
	}

	public long getColumn() {
		return column;
	}

	protected void setPosition(long line, long column) {
		this.line = line;
		this.column = column;
	}

	public void add(FormalPar formalPar) {
		formalPars.add(formalPar);
	}

	public List<FormalPar> getFormalPars() {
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

	public void add(InheritanceClause clause) {
		inheritanceClauses.add(clause);
	}

	public List<InheritanceClause> getInheritanceClause() {
		return inheritanceClauses;
	}

	/**
	 * The classes of the inheritance clauses.
	 */
	public Collection<ClassDef> getDirectAncestors() {
		List<ClassDef> ancestors = new ArrayList<ClassDef>();
		for (InheritanceClause clause : inheritanceClauses)
			if (clause.getType() != null && clause.getType().getClassDef() != null)
				ancestors.add(clause.getType().getClassDef());
		return ancestors;
	}

	/**
	 * The direct ancestors, then theirs, each once.
	 */
	public Collection<ClassDef> getAncestors() {
		Set<ClassDef> ancestors = new LinkedHashSet<ClassDef>();
		List<ClassDef> pending = new ArrayList<ClassDef>();
		pending.add(this);
		while (!pending.isEmpty())
			for (ClassDef ancestor : pending.remove(0).getDirectAncestors())
				if (ancestor != this && ancestors.add(ancestor))
					pending.add(ancestor);
		return ancestors;
	}

	/**
	 * Own members first, then the members of each ancestor.
	 */
	public List<Property> getShortFlattened() {
		List<Property> properties = new ArrayList<Property>();
		properties.addAll(attributes);
		properties.addAll(methDecs);
		for (ClassDef ancestor : getAncestors()) {
			properties.addAll(ancestor.getAttributes());
			properties.addAll(ancestor.getMethDec());
		}
		return properties;
	}

	/**
	 * A method already held is not added again.
	 */
	public void add(MethDec methDec) {
		if (!methDecs.contains(methDec))
			methDecs.add(methDec);
	}

	public List<MethDec> getMethDec() {
		return methDecs;
	}

	public void add(AttDec attDec) {
		attributes.add(attDec);
	}

	public List<AttDec> getAttributes() {
		return attributes;
	}

	public void accept(Visitor visitor) {
		visitor.visit(this);
	}

	@Override
	public String toString() {
		return getUniqueName().toString();
	}
}
