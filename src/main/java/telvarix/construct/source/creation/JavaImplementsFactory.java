package telvarix.construct.source.creation;

import telvarix.construct.source.solve.SolveType;
import telvarix.core.JavaModel;
import telvarix.core.classdef.JavaClassDef;
import telvarix.core.inheritance.JavaImplements;

import org.apache.log4j.Logger;
import org.eclipse.jdt.core.dom.Type;

/**
 * Builds the implements relation between a class and one interface type from the AST.
 */
public class JavaImplementsFactory {
	
	public static Logger logger = Logger.getLogger(JavaImplementsFactory.class);
	
	/**
	 * create a {@link JavaImplements} from a JDT {@link Type}
	 * @param type implemented type from AST
	 * @param implemented class that implements the type
	 * @param line line where is implements relation
	 * @param column column where is implements relation
	 * @return {@link JavaImplements} created
	 */
	public static JavaImplements create(Type type, JavaClassDef implemented, int line, int column) {
		moon.core.classdef.Type implem = null;
		logger.warn("implements solving: " + type.toString());
		// The solved type is registered in the model before the relation is built. isQualifiedType
		// records whether the source named it with a qualifier.
		implem = SolveType.solve(type, implemented);
		logger.warn(implem.getUniqueName().toString());
		JavaModel.getInstance().add(implem);
		return new JavaImplements(implem, implemented, line, column, type.isQualifiedType());
	}
}
