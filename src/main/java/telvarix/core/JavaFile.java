/*
 * Holds one source file's path, name, modification time, package clause, class definitions and
 * comments, filled while the file is read. Its class list takes each class once.
 */
package telvarix.core;

import java.util.ArrayList;
import java.util.List;

import telvarix.core.classdef.JavaClassDef;
import telvarix.core.comment.JavaComment;

/**
 * A source file: its package reference, classes and comments.
 */
public class JavaFile {

	private final JavaName path;

	private final JavaName name;

	private final long lastModified;

	private JavaPackageReference packageReference;

	private final List<JavaClassDef> classDefs = new ArrayList<JavaClassDef>();

	private final List<JavaComment> comments = new ArrayList<JavaComment>();

	public JavaFile(JavaName path, JavaName name, long lastModified) {
		this.path = path;
		this.name = name;
		this.lastModified = lastModified;
	}

	/**
	 * JavaClassDefFactory.create adds a class and JavaASTVisitorDeclaration.declare adds it again,
	 * so the equals-based check keeps one entry.
	 */
	public void add(JavaClassDef classDef) {
		if (!classDefs.contains(classDef))
			classDefs.add(classDef);
	}

	/**
	 * Returns the live list, so changes by callers show here.
	 */
	public List<JavaClassDef> getClassDefs() {
		return classDefs;
	}

	public void add(JavaComment comment) {
		comments.add(comment);
	}

	public List<JavaComment> getComments() {
		return comments;
	}

	public JavaPackageReference getPackageReference() {
		return packageReference;
	}

	public void setPackageReference(JavaPackageReference packageReference) {
		this.packageReference = packageReference;
	}

	@Override
	public String toString() {
		// For example, path "src/p" and name "A.java" give "src/p/A.java".
		return path + "/" + name;
	}
}
