package telvarix.construct.source.creation;

import java.util.List;

import telvarix.construct.source.solve.SolveType;
import telvarix.core.JavaModel;
import telvarix.core.JavaName;
import telvarix.core.classdef.JavaClassDef;
import telvarix.core.entity.JavaFormalArgument;

import moon.core.classdef.FormalArgument;
import moon.core.classdef.Type;
import moon.core.genericity.FormalPar;

import org.eclipse.jdt.core.dom.Modifier;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;

/**
 * Builds a formal argument of a method from the AST, its type solved in the class with the
 * method's type parameters.
 */
public class JavaFormalArgumentFactory {

	/**
	 * @param line line of the argument, relative to its method's line
	 */
	public static FormalArgument create(SingleVariableDeclaration svd, int line, int column, JavaClassDef classDef,
			List<FormalPar> formalPars) {
		Type type = SolveType.solve(svd.getType(), classDef, formalPars);
		JavaModel.getInstance().add(type);
		type = JavaTypeFactory.transform(type, svd.getExtraDimensions(), svd.getType().isQualifiedType(),
				svd.isVarargs());
		JavaFormalArgument argument = new JavaFormalArgument(new JavaName(svd.getName().getIdentifier()), type, line,
				column, Modifier.isFinal(svd.getModifiers()), svd.isVarargs());
		argument.getAnnotations().addAll(JavaClassDefFactory.createAnnotations(svd.modifiers(), classDef, 0));
		return argument;
	}
}
