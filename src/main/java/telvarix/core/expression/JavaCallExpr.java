package telvarix.core.expression;

import java.util.List;

import moon.core.classdef.Type;
import moon.core.entity.Entity;
import moon.core.expression.Expr;

/**
 * The use of an entity: a variable, an attribute, or a call with its real arguments, after an
 * optional left side ("a.b(1)") and cast.
 */
public class JavaCallExpr extends Expr {

	private final Expr leftSide;

	private final Entity firstElement;

	private final List<Expr> realArguments;

	private final Type castType;

	public JavaCallExpr(Entity firstElement, List<Expr> realArguments) {
		this(null, firstElement, realArguments, null);
	}

	public JavaCallExpr(Expr leftSide, Entity firstElement, List<Expr> realArguments, Type castType) {
		this.leftSide = leftSide;
		this.firstElement = firstElement;
		this.realArguments = realArguments;
		this.castType = castType;
	}

	public Expr getLeftSide() {
		return leftSide;
	}

	public Entity getFirstElement() {
		return firstElement;
	}

	public List<Expr> getRealArguments() {
		return realArguments;
	}

	public boolean hasCastType() {
		return castType != null;
	}

	public Type getCastType() {
		return castType;
	}

	/**
	 * The type of the entity used: of the variable, attribute or function result.
	 */
	public Type getType() {
		return hasCastType() ? castType : firstElement.getType();
	}

	@Override
	public String toString() {
		return (leftSide == null ? "" : leftSide + ".") + firstElement;
	}
}
