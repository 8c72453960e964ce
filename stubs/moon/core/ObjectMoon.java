/*
 * Stand-in for the outside moon framework, which no registry serves. Written from this
 * project's callers: only the members they call.
 */
package moon.core;

/**
 * Any element of a model.
 */
public interface ObjectMoon {
}
