/*
 * Creates JavaLocalDec objects for three kinds of JDT variable declaration: a single declaration
 * with its own type, a fragment of a declaration statement, and a fragment of a declaration
 * expression. Each overload solves the element type, works out the array dimensions, builds the
 * final type through JavaTypeFactory.transform and registers it in the JavaModel. A keyword
 * modifier sets the final flag. The two fragment overloads also record whether the fragment's type
 * is only implied by an earlier fragment.
 */
package telvarix.construct.source.creation;

import telvarix.construct.source.solve.SolveType;
import telvarix.core.JavaModel;
import telvarix.core.JavaName;
import telvarix.construct.source.NameUtility;
import telvarix.core.classdef.JavaClassDef;
import telvarix.core.entity.JavaLocalDec;

import moon.core.classdef.LocalDec;
import moon.core.classdef.MethDec;
import moon.core.classdef.Type;

import org.apache.log4j.Logger;
import org.eclipse.jdt.core.dom.ArrayType;
import org.eclipse.jdt.core.dom.IExtendedModifier;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.VariableDeclarationExpression;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;

public class JavaLocalDecFactory {

	public static Logger logger = Logger.getLogger(JavaLocalDecFactory.class);

	public static LocalDec create(SingleVariableDeclaration vd, int line, int column, MethDec md) {
		logger.warn("create local dec (singlevariabledeclaration):" + vd.toString());
		int dims = 0;
		boolean _final = false;
		if (vd.getType().isArrayType()){
			logger.warn("array vd:" + vd.toString());
			// Here the dimension count is taken from the declaration's source text through
			// NameUtility, not from ArrayType.getDimensions as in the other overloads.
			dims = NameUtility.getDimension(vd.toString());
		}
		moon.core.classdef.Type type;
		if (vd.getType().isArrayType()){
			// The element type is solved, not the array type, and transform then rebuilds the
			// array from dims. The method's type parameters are passed so that an argument typed
			// T[] can resolve T.
			type = SolveType.solve(((ArrayType) vd.getType()).getElementType(), (JavaClassDef) md.getClassDef(), md.getFormalPar());
		} else {
			type = SolveType.solve(vd.getType(), (JavaClassDef) md.getClassDef(),
					md.getFormalPar());
		}
		JavaModel.getInstance().add(type);
		// The varargs flag goes to transform along with dims, so a declaration such as String...
		// args keeps its varargs form.
		Type t = JavaTypeFactory.transform(type, dims, vd.getType().isQualifiedType(), vd.isVarargs());
		// Locals and parameters accept only final as a keyword modifier, so a keyword modifier
		// among the annotations means final.
		for (Object modifier : vd.modifiers()) {
			IExtendedModifier e = ((IExtendedModifier) modifier);
			if (e.isModifier()) {
				_final = true;
			}
		}
		// A single declaration names exactly one variable, so implicitType is always false here.
		return new JavaLocalDec(_final, new JavaName(vd.getName().toString()), t, line, column,
				vd.getType().isQualifiedType(), false);
	}

	public static LocalDec create(VariableDeclarationFragment vdf,
			VariableDeclarationStatement vds, int line, int column, MethDec md) {
		int dims = 0;
		int edims = 0;
		boolean _final = false;
		if (vds.getType().isArrayType()) {
			dims = ((ArrayType) vds.getType()).getDimensions();
		}
		// The dimensions after the name add to those on the type. For int[] a[], dims 1 plus edims
		// 1 gives 2. For int a, b[], fragment b gets 0 plus 1, which is 1.
		edims = vdf.getExtraDimensions();
		logger.warn("dimension: " + dims + " extra dimension: " + edims);
		logger.warn(md.getClassDef().getClassType().toString());
		moon.core.classdef.Type type = null;
		if (vds.getType().isArrayType()){
			// This overload solves against the MethDec itself. The expression overload solves
			// against the owning class only.
			type = SolveType.solve(((ArrayType) vds.getType()).getElementType(), md);
		} else {
			logger.warn("solving type: " + vds.getType().toString());
			type = SolveType.solve(vds.getType(), md);
		}
		// Qualification is read from the type's text through NameUtility. The single-declaration
		// overload uses isQualifiedType instead.
		boolean qualified = NameUtility.isQualified(vds.getType().toString());
		Type t = JavaTypeFactory.transform(type, dims + edims, qualified, false);
		JavaModel.getInstance().add(t);
		for (Object modifier : vds.modifiers()) {
			IExtendedModifier e = ((IExtendedModifier) modifier);
			if (e.isModifier()) {
				_final = true;
			}
		}
		// In int a, b; only the first fragment writes the type. Later fragments get implicitType true,
		// meaning their type is implied.
		boolean implicitType = true;
		// Fragments are matched by name against the first one. In int a, b, fragment a gets
		// implicitType false and fragment b gets true. Valid Java forbids two fragments with the
		// same name, so the match is unambiguous.
		if (((VariableDeclarationFragment) vds.fragments().get(0)).getName().toString()
				.compareTo(vdf.getName().toString()) == 0) {
			implicitType = false;
		}
		logger.warn("add local variable: " + vdf.getName().toString() + " " + t.getUniqueName().toString());
		return new JavaLocalDec(_final, new JavaName(vdf.getName().toString()), t, line, column, qualified,
				implicitType);
	}

	/**
	 * Handles fragments inside an expression, such as the initializer of a for loop: for (int i =
	 * 0, j = 1; ...).
	 */
	public static LocalDec create(VariableDeclarationFragment vd,
			VariableDeclarationExpression vde, int line, int column, MethDec md) {
		int dims = 0;
		int edims = 0;
		boolean _final = false;

		if (vde.getType().isArrayType()) {
			dims = ((ArrayType) vde.getType()).getDimensions();
		}
		edims = vd.getExtraDimensions();
		logger.warn("dimension: " + dims + " extra dimension: " + edims);
		moon.core.classdef.Type type;
		if (vde.getType().isArrayType()){
			// The element type is solved against the class alone, so no method type parameter list
			// is given to SolveType here.
			type = SolveType.solve(((ArrayType) vde.getType()).getElementType(), (JavaClassDef) md.getClassDef());
		} else {
			type = SolveType.solve(vde.getType(), (JavaClassDef) md.getClassDef());
		}
		boolean qualified = NameUtility.isQualified(vde.getType().toString());
		Type t = JavaTypeFactory.transform(type, dims + edims, qualified, false);
		logger.warn("add attribute type: " + t.getUniqueName());
		JavaModel.getInstance().add(t);
		for (Object modifier : vde.modifiers()) {
			IExtendedModifier e = ((IExtendedModifier) modifier);
			if (e.isModifier()) {
				_final = true;
			}
		}
		// Uses the same first-fragment rule as the statement overload. In for (int i = 0, j = 0;
		// ...), j is marked as having an implicit type.
		boolean implicitType = true;
		if (((VariableDeclarationFragment) vde.fragments().get(0)).getName().toString()
				.compareTo(vd.getName().toString()) == 0) {
			implicitType = false;
		}
		logger.warn("add local variable: " + vd.getName().toString() + " " + t.getUniqueName().toString());
		logger.warn("has implicit type: " + implicitType);
		return new JavaLocalDec(_final, new JavaName(vd.getName().toString()), t, line, column, qualified,
				implicitType);
	}
}
