/*
 * Stores the package a file declares, with the line and column of its package clause; all three
 * values are fixed once built.
 */
package telvarix.core;

import telvarix.core.classdef.JavaPackage;

/**
 * The package clause of a file and its position.
 */
public class JavaPackageReference {

	private final JavaPackage javaPackage;

	private final long line;

	private final long column;

	public JavaPackageReference(JavaPackage javaPackage, long line, long column) {
		this.javaPackage = javaPackage;
		this.line = line;
		this.column = column;
	}

	public JavaPackage getJavaPackage() {
		return javaPackage;
	}

	public long getLine() {
		return line;
	}

	public long getColumn() {
		return column;
	}
}
