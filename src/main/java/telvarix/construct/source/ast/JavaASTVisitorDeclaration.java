package telvarix.construct.source.ast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import telvarix.construct.source.creation.JavaClassDefFactory;
import telvarix.construct.source.creation.JavaPackageFactory;
import telvarix.core.classdef.JavaClassDef;
import telvarix.core.classdef.JavaPackage;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.AnnotationTypeDeclaration;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.EnumConstantDeclaration;
import org.eclipse.jdt.core.dom.EnumDeclaration;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.Initializer;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.PackageDeclaration;
import org.eclipse.jdt.core.dom.TypeDeclaration;

/**
 * The declaration pass: registers the file, its package and every class, interface, enum and
 * annotation type of one file, member types at any depth, before JavaASTVisitorEntityMethod
 * fills them, so that a type used before its declaration is solved. Method, initializer and field
 * bodies are skipped: local and anonymous classes stay with the entity pass.
 */
public class JavaASTVisitorDeclaration extends JavaASTVisitor {

	/**
	 * The class def registered for each type declaration of the file.
	 */
	private Map<ASTNode, JavaClassDef> classDefs = new HashMap<ASTNode, JavaClassDef>();

	/**
	 * stack with the current class, the outer class of the member types.
	 */
	private Stack<JavaClassDef> currentClassDef = new Stack<JavaClassDef>();

	private JavaPackage currentJavaPackage;

	public JavaASTVisitorDeclaration(File file, char[] fileChar) {
		super(file, fileChar);
	}

	public boolean visit(CompilationUnit node) {
		setCompilationUnit(node);
		return true;
	}

	public boolean visit(PackageDeclaration element) {
		currentJavaPackage = JavaPackageFactory.create(element);
		return false;
	}

	public boolean visit(TypeDeclaration node) {
		return declare(node, JavaClassDefFactory.create(node, getLine(node.getName()), getColumn(node),
				getEndLine(node) - getAuxLastLines(node), getEndColumn(node), currentJavaPackage, getCurrentFile(),
				getOuterClassDef(), null));
	}

	public boolean visit(EnumDeclaration node) {
		return declare(node, JavaClassDefFactory.createEnum(node, getLine(node), getColumn(node), getEndLine(node),
				getEndColumn(node), currentJavaPackage, getCurrentFile(), getOuterClassDef(), null));
	}

	public boolean visit(AnnotationTypeDeclaration node) {
		return declare(node, JavaClassDefFactory.createAnnotation(node, getLine(node), getColumn(node),
				getEndLine(node), getEndColumn(node), currentJavaPackage, getCurrentFile(), getOuterClassDef(), null));
	}

	private boolean declare(ASTNode node, JavaClassDef classDef) {
		getCurrentFile().add(classDef);
		classDefs.put(node, classDef);
		currentClassDef.push(classDef);
		return true;
	}

	public void endVisit(TypeDeclaration node) {
		currentClassDef.pop();
	}

	public void endVisit(EnumDeclaration node) {
		currentClassDef.pop();
	}

	public void endVisit(AnnotationTypeDeclaration node) {
		currentClassDef.pop();
	}

	public boolean visit(MethodDeclaration node) {
		return false;
	}

	public boolean visit(Initializer node) {
		return false;
	}

	public boolean visit(FieldDeclaration node) {
		return false;
	}

	public boolean visit(EnumConstantDeclaration node) {
		return false;
	}

	private JavaClassDef getOuterClassDef() {
		return currentClassDef.isEmpty() ? null : currentClassDef.peek();
	}

	/**
	 * @return the class def registered for each type declaration, taken by the entity pass.
	 */
	protected Map<ASTNode, JavaClassDef> getClassDefs() {
		return classDefs;
	}
}
