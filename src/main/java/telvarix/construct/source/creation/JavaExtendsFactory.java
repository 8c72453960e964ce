package telvarix.construct.source.creation;

import telvarix.construct.source.solve.SolveType;
import telvarix.core.JavaModel;
import telvarix.core.classdef.JavaClassDef;
import telvarix.core.inheritance.JavaExtends;

import org.apache.log4j.Logger;
import org.eclipse.jdt.core.dom.Type;

/**
 * Builds the extends relation between a class (or interface) and one type from the AST.
 */
public class JavaExtendsFactory {

	public static Logger logger = Logger.getLogger(JavaExtendsFactory.class);

	public static JavaExtends create(Type type, JavaClassDef extender, int line, int column) {
		moon.core.classdef.Type extended = SolveType.solve(type, extender);
		logger.warn("extends solved: " + type + " as " + extended);
		JavaModel.getInstance().add(extended);
		return new JavaExtends(extended, extender, line, column);
	}
}
