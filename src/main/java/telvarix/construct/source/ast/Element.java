/*
 * Seven constants naming kinds of source element, such as fields, methods and expressions.
 */
package telvarix.construct.source.ast;

public enum Element {
	FIELD, FIELD_INITIALIZER, FORMAL_ARGUMENT, LOCAL_DECLARATION, METHOD, METHOD_INVOCATION, EXPR;
}
