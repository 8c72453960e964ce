package telvarix.construct.source.creation;

import java.util.ArrayList;
import java.util.List;

import telvarix.construct.binary.UtilityBinaryClass;
import telvarix.construct.source.solve.SolveType;
import telvarix.core.JavaModel;
import telvarix.core.JavaName;
import telvarix.core.classdef.JavaClassDef;
import telvarix.core.classdef.JavaEnum;
import telvarix.core.entity.JavaAttDec;
import telvarix.core.entity.JavaEnumConstant;

import moon.core.expression.Expr;
import moon.core.expression.constant.ManifestConstant;

import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;

/**
 * Builds the fields and enum constants of a class from the AST. Initializers and constructor
 * arguments are kept as the text they are written with.
 */
public class JavaAttDecFactory {

	/**
	 * @param modifiers the JDT modifiers of the declaration
	 * @param isFirst   whether this is the first name of the declaration, the one its type and
	 *                  annotations are written with
	 */
	public static JavaAttDec create(int modifiers, VariableDeclarationFragment vdf, Type type, String id,
			JavaClassDef classDef, int line, int column, boolean isFirst) {
		moon.core.classdef.Type solved = SolveType.solve(type, classDef);
		JavaModel.getInstance().add(solved);
		solved = JavaTypeFactory.transform(solved, vdf.getExtraDimensions(), type.isQualifiedType(), false);
		Expr initializer = vdf.getInitializer() == null ? null
				: new ManifestConstant(vdf.getInitializer().toString(), solved);
		JavaAttDec attDec = new JavaAttDec(UtilityBinaryClass.translate(modifiers), new JavaName(id), solved,
				classDef, line, column, isFirst, initializer);
		if (isFirst)
			attDec.getAnnotations().addAll(JavaClassDefFactory
					.createAnnotations(((FieldDeclaration) vdf.getParent()).modifiers(), classDef, 0));
		return attDec;
	}

	/**
	 * The constant takes the next position among the enum's constants.
	 */
	public static JavaAttDec createEnumConstant(String id, JavaClassDef classDef, int line, int column,
			List<Expression> arguments) {
		List<Expr> signature = new ArrayList<Expr>();
		for (Expression argument : arguments)
			signature.add(new ManifestConstant(argument.toString(), null));
		return new JavaEnumConstant(new JavaName(id), classDef.getClassType(), classDef, line, column,
				((JavaEnum) classDef).getNumberEnumConstants(), signature);
	}
}
