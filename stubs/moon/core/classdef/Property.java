/*
 * Stand-in for the outside moon framework, which no registry serves. Written from this
 * project's callers: only the members they call.
 */
package moon.core.classdef;

/**
 * A member of a class: an attribute or a method.
 */
public interface Property {
}
