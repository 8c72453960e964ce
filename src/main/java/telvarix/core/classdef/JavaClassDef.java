/*
 * Stores a Java class or interface: its nesting (outer class, member classes, or the method
 * holding a local class), imports, annotations, comments, modifiers, initializer counts, source
 * file and end position. Its unique name is computed on every call from the nesting fields, so
 * those fields must be set before the class is registered anywhere by that name, as
 * JavaClassDefFactory.register does before JavaModel.add.
 */
package telvarix.core.classdef;

import java.util.ArrayList;
import java.util.List;

import telvarix.core.JavaFile;
import telvarix.core.JavaName;
import telvarix.core.comment.JavaComment;
import telvarix.core.entity.JavaAnnotationReference;

import moon.core.Name;
import moon.core.classdef.ClassDef;
import moon.core.classdef.MethDec;
import moon.core.classdef.NameSpace;

/**
 * A Java class or interface. A member class is named after its outer class ("p.Outer$Inner"), a
 * local class after its method ("p.A.m()@Local").
 */
public class JavaClassDef extends ClassDef {

	/**
	 * When set, this field makes the unique name an extension of the outer class's unique name.
	 */
	private JavaClassDef outerClass;

	private final List<JavaClassDef> innerClasses = new ArrayList<JavaClassDef>();

	private final List<JavaImport> imports = new ArrayList<JavaImport>();

	private final List<JavaAnnotationReference> annotations = new ArrayList<JavaAnnotationReference>();

	private final List<JavaComment> comments = new ArrayList<JavaComment>();

	private boolean anonymousClass;

	private boolean localClass;

	/**
	 * This field is used in the unique name only when localClass is also true.
	 */
	private MethDec containerMethDec;

	private boolean isInterface;

	private int modifiers;

	private int numberInitializer;

	private int numberStaticInitializer;

	private JavaFile javaFile;

	/**
	 * Both end fields stay -1 until the four-argument setPosition is called.
	 */
	private long endLine = -1;

	private long endColumn = -1;

	public JavaClassDef(JavaName name, NameSpace nameSpace) {
		super(name, nameSpace);
	}

	@Override
	public Name getUniqueName() {
		// A local class is checked first, so when both local and outer are set, the local form
		// wins; register sets only one of them.
		if (localClass && containerMethDec != null)
			return new JavaName(containerMethDec.getUniqueName() + "@" + getName());
		// The recursion nests names, so C in B in A of package p gives "p.A$B$C".
		if (outerClass != null)
			return new JavaName(outerClass.getUniqueName() + "$" + getName());
		return super.getUniqueName();
	}

	public String getQualifiedName() {
		return getUniqueName().toString();
	}

	public String getCanonicalName() {
		// For example, "p.Outer$Inner" becomes "p.Outer.Inner"; every '$' is replaced, including
		// any '$' in a simple name.
		return getUniqueName().toString().replace('$', '.');
	}

	public long getId() {
		// Returns -1 while no class type is set; register sets it just after the position.
		return getClassType() == null ? -1 : getClassType().getId();
	}

	public void setPosition(long line, long column, long endLine, long endColumn) {
		setPosition(line, column);
		this.endLine = endLine;
		this.endColumn = endColumn;
	}

	public long getEndLine() {
		return endLine;
	}

	public long getEndColumn() {
		return endColumn;
	}

	public JavaFile getJavaFile() {
		return javaFile;
	}

	public void setJavaFile(JavaFile javaFile) {
		this.javaFile = javaFile;
	}

	public boolean isSourceAvailable() {
		// True once a file has been set, as register does for classes read from source.
		return javaFile != null;
	}

	public void add(JavaImport javaImport) {
		imports.add(javaImport);
	}

	public List<JavaImport> getImport() {
		return imports;
	}

	public List<JavaAnnotationReference> getAnnotations() {
		return annotations;
	}

	public List<JavaComment> getComments() {
		return comments;
	}

	/**
	 * Links a member class; a class already linked is not added again.
	 */
	public void addInnerClas(JavaClassDef inner) {
		// The equals check keeps a member from being linked twice when the same class is
		// registered again.
		if (!innerClasses.contains(inner))
			innerClasses.add(inner);
	}

	public List<JavaClassDef> getInnerClasses() {
		return innerClasses;
	}

	public boolean hasInnerClasses() {
		return !innerClasses.isEmpty();
	}

	public boolean hasInnerClassWithName(String name) {
		return getInnerClassWithName(name) != null;
	}

	public JavaClassDef getInnerClassWithName(String name) {
		// Linear scan by simple name that returns the first match, or null when there is none.
		for (JavaClassDef inner : innerClasses)
			if (inner.getName().toString().equals(name))
				return inner;
		return null;
	}

	public JavaClassDef getOuterClass() {
		return outerClass;
	}

	public void setOuterClass(JavaClassDef outerClass) {
		this.outerClass = outerClass;
	}

	public boolean isInnerClass() {
		// True only for member classes, since register links an outer class only when the class is
		// not local.
		return outerClass != null;
	}

	public boolean isAnonymousClass() {
		return anonymousClass;
	}

	public void setAnonymousClass(boolean anonymousClass) {
		this.anonymousClass = anonymousClass;
	}

	public boolean isLocalClass() {
		return localClass;
	}

	public void setLocalClass(boolean localClass) {
		this.localClass = localClass;
	}

	public MethDec getContainerMethDec() {
		return containerMethDec;
	}

	public void setContainerMethDec(MethDec containerMethDec) {
		this.containerMethDec = containerMethDec;
	}

	/**
	 * No class of this model stands for a formal argument.
	 */
	public boolean isFormalArgument() {
		return false;
	}

	public boolean isInterface() {
		return isInterface;
	}

	public void setInterface(boolean isInterface) {
		this.isInterface = isInterface;
	}

	public int getModifiers() {
		return modifiers;
	}

	public void setModifiers(int modifiers) {
		this.modifiers = modifiers;
	}

	public int getNumberInitializer() {
		return numberInitializer;
	}

	public void setNumberInitializer(int numberInitializer) {
		this.numberInitializer = numberInitializer;
	}

	public int getNumberStaticInitializer() {
		return numberStaticInitializer;
	}

	public void setNumberStaticInitializer(int numberStaticInitializer) {
		this.numberStaticInitializer = numberStaticInitializer;
	}
}
