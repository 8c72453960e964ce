package telvarix.core.classdef;

import telvarix.core.JavaName;

import moon.core.Name;
import moon.core.classdef.ClassDef;
import moon.core.classdef.ClassType;
import moon.core.classdef.Type;

/**
 * The type of a Java class, or a parameterized use of it with its real parameters. It is made
 * with the binary simple name ("Map$Entry"); its name is the simple name ("Entry"), its nested
 * name "Map.Entry"; its unique name is the class's ("java.util.Map$Entry"), followed by the real
 * parameters; its type code is the source text ("Map.Entry<K, V>").
 */
public class JavaType extends ClassType {

	private final Name name;

	private final JavaClassDef classDef;

	private final Name uniqueName;

	public JavaType(Name name, JavaClassDef classDef) {
		this(name, classDef, null);
	}

	/**
	 * A type known by its full unique name, inside the type of another class.
	 */
	public JavaType(JavaName uniqueName, JavaClassDef classDef, JavaType outerType) {
		this(uniqueName, classDef, uniqueName);
	}

	private JavaType(Name name, JavaClassDef classDef, Name uniqueName) {
		this.name = name;
		this.classDef = classDef;
		this.uniqueName = uniqueName;
	}

	/**
	 * The simple name: "Entry" for "Map$Entry".
	 */
	public Name getName() {
		return new JavaName(name.toString().substring(name.toString().lastIndexOf('$') + 1));
	}

	public Name getUniqueName() {
		Name base = uniqueName != null ? uniqueName : classDef != null ? classDef.getUniqueName() : name;
		if (getRealParameters().isEmpty())
			return base;
		StringBuilder sb = new StringBuilder();
		for (Type parameter : getRealParameters())
			sb.append(sb.length() == 0 ? "" : ",").append(parameter == null ? "?" : parameter.getUniqueName());
		return new JavaName(base + "<" + sb + ">");
	}

	public ClassDef getClassDef() {
		return classDef;
	}

	/**
	 * The name through the outer classes: "Map.Entry".
	 */
	public Name getNestedName() {
		if (classDef != null && classDef.isInnerClass() && classDef.getOuterClass().getClassType() != null)
			return new JavaName(((JavaType) classDef.getOuterClass().getClassType()).getNestedName() + "." + getName());
		return new JavaName(name.toString().replace('$', '.'));
	}

	public boolean isParametricType() {
		return !getRealParameters().isEmpty();
	}

	public String getTypeCode() {
		return getNestedName() + getParametersCode();
	}

	/**
	 * "<A, B>" for the real parameters, empty for none.
	 */
	protected String getParametersCode() {
		if (getRealParameters().isEmpty())
			return "";
		StringBuilder sb = new StringBuilder();
		for (Type parameter : getRealParameters())
			sb.append(sb.length() == 0 ? "" : ", ").append(parameter == null ? "?" : parameter.getTypeCode());
		return "<" + sb + ">";
	}

	/**
	 * True when this type is the other, or its class inherits from the other's class; every
	 * class type is a subtype of java.lang.Object.
	 */
	public boolean isSubtype(JavaType other) {
		if (other instanceof JavaDecoratorType)
			return isSubtype(((JavaDecoratorType) other).getType());
		if (getClassDef() == null || other.getClassDef() == null)
			return getUniqueName().equals(other.getUniqueName());
		return getClassDef() == other.getClassDef()
				|| "java.lang.Object".equals(other.getClassDef().getUniqueName().toString())
				|| getClassDef().getAncestors().contains(other.getClassDef());
	}
}
