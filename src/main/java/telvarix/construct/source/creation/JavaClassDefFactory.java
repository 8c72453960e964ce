package telvarix.construct.source.creation;

import java.util.ArrayList;
import java.util.List;

import telvarix.construct.binary.UtilityBinaryClass;
import telvarix.construct.source.solve.SolveType;
import telvarix.core.JavaFile;
import telvarix.core.JavaModel;
import telvarix.core.JavaName;
import telvarix.core.classdef.JavaAnnotation;
import telvarix.core.classdef.JavaClassDef;
import telvarix.core.classdef.JavaEnum;
import telvarix.core.classdef.JavaPackage;
import telvarix.core.classdef.JavaType;
import telvarix.core.entity.JavaAnnotationReference;
import telvarix.core.genericity.JavaBoundS;

import moon.core.classdef.MethDec;

import org.apache.log4j.Logger;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.AbstractTypeDeclaration;
import org.eclipse.jdt.core.dom.Annotation;
import org.eclipse.jdt.core.dom.AnnotationTypeDeclaration;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.EnumDeclaration;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.TypeParameter;

/**
 * Builds the class definitions of classes, interfaces, enums and annotation types from the AST,
 * registers them with their types in the model, their package and their file, and links a member
 * class to its outer class and a local class to its method.
 */
public class JavaClassDefFactory {

	public static Logger logger = Logger.getLogger(JavaClassDefFactory.class);

	public static JavaClassDef create(TypeDeclaration td, int line, int column, int endLine, int endColumn,
			JavaPackage pack, JavaFile file, JavaClassDef outer, MethDec methDec) {
		JavaClassDef classDef = new JavaClassDef(new JavaName(td.getName().getIdentifier()), pack);
		classDef.setInterface(td.isInterface());
		register(classDef, td, line, column, endLine, endColumn, pack, file, outer, methDec);
		for (TypeParameter tp : (List<TypeParameter>) td.typeParameters()) {
			JavaBoundS fp = JavaFormalParFactory.create(tp, classDef, line(tp), column(tp));
			fp.setClassDef(classDef);
			classDef.add(fp);
			JavaModel.getInstance().add(fp);
		}
		file.add(classDef);
		return classDef;
	}

	public static JavaClassDef createEnum(EnumDeclaration ed, int line, int column, int endLine, int endColumn,
			JavaPackage pack, JavaFile file, JavaClassDef outer, MethDec methDec) {
		JavaClassDef classDef = new JavaEnum(new JavaName(ed.getName().getIdentifier()), pack);
		register(classDef, ed, line, column, endLine, endColumn, pack, file, outer, methDec);
		return classDef;
	}

	public static JavaClassDef createAnnotation(AnnotationTypeDeclaration ad, int line, int column, int endLine,
			int endColumn, JavaPackage pack, JavaFile file, JavaClassDef outer, MethDec methDec) {
		JavaClassDef classDef = new JavaAnnotation(new JavaName(ad.getName().getIdentifier()), pack);
		classDef.setInterface(true);
		register(classDef, ad, line, column, endLine, endColumn, pack, file, outer, methDec);
		return classDef;
	}

	/**
	 * The annotations among the modifiers, each solved with SolveType.solveAnnotation in the class.
	 * Their lines are taken relative to relativeTo (0 for absolute lines).
	 */
	public static List<JavaAnnotationReference> createAnnotations(List modifiers, JavaClassDef classDef,
			int relativeTo) {
		List<JavaAnnotationReference> annotations = new ArrayList<JavaAnnotationReference>();
		for (Object modifier : modifiers) {
			if (modifier instanceof Annotation) {
				Annotation annotation = (Annotation) modifier;
				annotations.add(new JavaAnnotationReference(
						SolveType.solveAnnotation(annotation.getTypeName().getFullyQualifiedName(), classDef),
						annotation.toString(), line(annotation) - relativeTo, column(annotation)));
			}
		}
		return annotations;
	}

	/**
	 * A class declared in a method of its enclosing class is local; one declared in a class is a
	 * member class, its type named after the outer class's type ("Outer$Inner").
	 */
	private static void register(JavaClassDef classDef, AbstractTypeDeclaration declaration, int line, int column,
			int endLine, int endColumn, JavaPackage pack, JavaFile file, JavaClassDef outer, MethDec methDec) {
		classDef.setModifiers(UtilityBinaryClass.translate(declaration.getModifiers()));
		classDef.setPosition(line, column, endLine, endColumn);
		classDef.setJavaFile(file);
		String typeName = classDef.getName().toString();
		if (methDec != null && methDec.getClassDef() == outer) {
			classDef.setLocalClass(true);
			classDef.setContainerMethDec(methDec);
		} else if (outer != null) {
			classDef.setOuterClass(outer);
			outer.addInnerClas(classDef);
			typeName = outer.getClassType().getName() + "$" + typeName;
		}
		if (pack != null && !classDef.isLocalClass())
			pack.add(classDef);
		JavaType type = new JavaType(new JavaName(typeName), classDef);
		classDef.setClassType(type);
		JavaModel.getInstance().add(type);
		JavaModel.getInstance().add(classDef);
		logger.warn("class def created: " + classDef.getUniqueName());
	}

	private static int line(ASTNode node) {
		return ((CompilationUnit) node.getRoot()).getLineNumber(node.getStartPosition());
	}

	private static int column(ASTNode node) {
		return ((CompilationUnit) node.getRoot()).getColumnNumber(node.getStartPosition());
	}
}
