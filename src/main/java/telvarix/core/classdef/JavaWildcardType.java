/*
 * Models a wildcard type argument whose upper and lower bound lists callers fill after
 * getInstance. Its unique name and its type code share one builder and differ only in whether each
 * bound contributes its unique name or its source text.
 */
package telvarix.core.classdef;

import java.util.ArrayList;
import java.util.List;

import telvarix.core.JavaName;

import moon.core.Name;
import moon.core.classdef.Type;

/**
 * The wildcard "?" with its upper ("? extends X") or lower ("? super X") bounds.
 */
public class JavaWildcardType extends JavaType {

	private final List<Type> upperBounds = new ArrayList<Type>();

	private final List<Type> lowerBounds = new ArrayList<Type>();

	private JavaWildcardType() {
		super(new JavaName("?"), null);
	}

	/**
	 * A new wildcard each call: callers add its bounds.
	 */
	public static JavaWildcardType getInstance() {
		return new JavaWildcardType();
	}

	public void add(Type bound) {
		upperBounds.add(bound);
	}

	public void addLower(Type bound) {
		lowerBounds.add(bound);
	}

	public List<Type> getUpperBounds() {
		return upperBounds;
	}

	public List<Type> getLowerBounds() {
		return lowerBounds;
	}

	@Override
	public Name getUniqueName() {
		return new JavaName(code(true));
	}

	@Override
	public String getTypeCode() {
		return code(false);
	}

	private String code(boolean unique) {
		// If any lower bound exists, the upper bounds are ignored and the keyword is "super".
		List<Type> bounds = lowerBounds.isEmpty() ? upperBounds : lowerBounds;
		StringBuilder sb = new StringBuilder("?");
		// The first bound follows the keyword and later bounds follow " & ". A null bound prints
		// "?", and with no bounds the result is just "?". Upper bounds Number and Comparable<T>
		// give "? extends Number & Comparable<T>".
		for (Type bound : bounds)
			sb.append(sb.length() == 1 ? (lowerBounds.isEmpty() ? " extends " : " super ") : " & ")
					.append(bound == null ? "?" : unique ? bound.getUniqueName().toString() : bound.getTypeCode());
		return sb.toString();
	}
}
