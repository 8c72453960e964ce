/*
 * Wraps a JavaType to record how the source writes it, and hands class, nested name and subtype
 * questions to the wrapped type. Its unique name and type code append the wrapper's own real
 * parameters after the wrapped type's text.
 */
package telvarix.core.classdef;

import telvarix.core.JavaName;

import moon.core.Name;
import moon.core.classdef.ClassDef;

/**
 * A type as the source writes it: qualified ("java.util.List") or not, through its outer class
 * ("Map.Entry") or not. Real parameters added to it stay on it, not on the type it wraps.
 */
public class JavaDecoratorType extends JavaType {

	private final JavaType type;

	private final boolean qualified;

	private boolean nested;

	public JavaDecoratorType(JavaType type, boolean qualified) {
		// Takes the wrapped type's simple name and stores no class, so getClassDef has to go
		// through type.
		super(type.getName(), null);
		this.type = type;
		this.qualified = qualified;
	}

	public JavaType getType() {
		return type;
	}

	public boolean isQualified() {
		return qualified;
	}

	public void setNested(boolean nested) {
		this.nested = nested;
	}

	public boolean isArray() {
		return type instanceof JavaArrayType;
	}

	@Override
	public Name getNestedName() {
		return type.getNestedName();
	}

	@Override
	public ClassDef getClassDef() {
		return type.getClassDef();
	}

	@Override
	public Name getUniqueName() {
		if (getRealParameters().isEmpty())
			return type.getUniqueName();
		return new JavaName(type.getUniqueName() + getParametersCode());
	}

	@Override
	public boolean isParametricType() {
		return super.isParametricType() || type.isParametricType();
	}

	@Override
	public String getTypeCode() {
		String code;
		// Exact class test: any subclass of JavaType gives its own code, and only a plain JavaType
		// uses the flags. With qualified set, "java.util.Map$Entry" becomes "java.util.Map.Entry".
		if (type.getClass() != JavaType.class)
			code = type.getTypeCode();
		else if (qualified)
			code = type.getClassDef() == null ? type.getTypeCode()
					: type.getClassDef().getUniqueName().toString().replace('$', '.') + type.getParametersCode();
		else if (nested)
			code = type.getTypeCode();
		else {
			code = type.getName() + type.getParametersCode();
		}
		return code + getParametersCode();
	}

	@Override
	public boolean isSubtype(JavaType other) {
		return type.isSubtype(other);
	}
}
