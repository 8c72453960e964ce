/*
 * Records one import clause with its position and static flag. It points either at a type, whose
 * package comes from the type's class, or at a package alone. toString rebuilds the imported text:
 * a member name set later follows the type or package name, and an on-demand import otherwise
 * gains ".*".
 */
package telvarix.core.classdef;

import telvarix.core.JavaName;

import moon.core.classdef.Type;

/**
 * An import clause: of a type (qualified) or of the members of a package or type (on demand),
 * static or not. Its text is what follows "import " or "import static ".
 */
public class JavaImport {

	private final JavaType type;

	private final JavaPackage javaPackage;

	private final boolean qualified;

	private final int line;

	private final int column;

	private final boolean isStatic;

	/**
	 * Set after construction for the import of one member. When it is set, toString ignores the
	 * qualified flag.
	 */
	private JavaName propertyName;

	private JavaClassDef classDef;

	public JavaImport(JavaType type, boolean qualified, int line, int column, boolean isStatic) {
		// The type's class must exist and must have a JavaPackage as its namespace. Otherwise this
		// line throws NullPointerException or ClassCastException.
		this(type, (JavaPackage) type.getClassDef().getNameSpace(), qualified, line, column, isStatic);
	}

	public JavaImport(JavaPackage javaPackage, boolean qualified, int line, int column, boolean isStatic) {
		this(null, javaPackage, qualified, line, column, isStatic);
	}

	private JavaImport(JavaType type, JavaPackage javaPackage, boolean qualified, int line, int column,
			boolean isStatic) {
		this.type = type;
		this.javaPackage = javaPackage;
		this.qualified = qualified;
		this.line = line;
		this.column = column;
		this.isStatic = isStatic;
	}

	public Type getType() {
		return type;
	}

	public JavaPackage getPackage() {
		return javaPackage;
	}

	public boolean isQualified() {
		return qualified;
	}

	public boolean isStatic() {
		return isStatic;
	}

	public long getLine() {
		return line;
	}

	public long getColumn() {
		return column;
	}

	public void setPropertyName(JavaName propertyName) {
		this.propertyName = propertyName;
	}

	public void setClassDef(JavaClassDef classDef) {
		this.classDef = classDef;
	}

	@Override
	public String toString() {
		// A type import prints its class's canonical name, and a package import prints the package
		// name.
		String name = type == null ? javaPackage.getName().toString() : ((JavaClassDef) type.getClassDef()).getCanonicalName();
		if (propertyName != null)
			return name + "." + propertyName;
		// Example: package java.util, not qualified and with no member, gives "java.util.*".
		return qualified ? name : name + ".*";
	}
}
