package telvarix.core.expression;

import java.util.List;

import telvarix.core.classdef.JavaClassDef;
import telvarix.core.entity.JavaArtificialEntityDefaultConstructor;
import telvarix.core.entity.JavaFunctionResult;

import moon.core.expression.Expr;

/**
 * "new X(...)": the call of a constructor, or of the default constructor of a class that has
 * none.
 */
public class JavaCallExprCreation extends JavaCallExpr {

	public JavaCallExprCreation(JavaFunctionResult constructor, List<Expr> realArguments) {
		super(constructor, realArguments);
	}

	public JavaCallExprCreation(JavaArtificialEntityDefaultConstructor constructor, List<Expr> realArguments) {
		super(constructor, realArguments);
	}

	/**
	 * No creation of this model carries an anonymous class body.
	 */
	public boolean hasAnonymousClass() {
		return false;
	}

	public JavaClassDef getAnonymousClass() {
		return null;
	}
}
