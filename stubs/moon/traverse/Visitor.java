/*
 * Stand-in for the outside moon framework, which no registry serves. Written from this
 * project's callers: only the members they call.
 */
package moon.traverse;

import moon.core.classdef.AttDec;
import moon.core.classdef.ClassDef;
import moon.core.classdef.MethDec;

/**
 * Visitor of the model: accept calls back the visit of the element.
 */
public interface Visitor {

	void begin();

	void end();

	void visit(ClassDef classDef);

	void visit(AttDec attDec);

	void visit(MethDec methDec);
}
