/*
 * Turns a JDT import declaration into a JavaImport by branching on two flags, on-demand and
 * static, for four cases. A single-type or single-member import passes true as the second
 * constructor argument, and an on-demand import passes false. A type is looked up first in the
 * JavaModel by full name and then through NameUtility.getNestedTypeName, so imports of nested
 * types are found as well.
 */
package telvarix.construct.source.creation;

import telvarix.construct.source.ast.TypeNotFoundException;
import telvarix.core.JavaModel;
import telvarix.core.JavaName;
import telvarix.construct.source.NameUtility;
import telvarix.core.classdef.JavaImport;
import telvarix.core.classdef.JavaPackage;
import telvarix.core.classdef.JavaType;

import moon.core.classdef.NameSpace;
import moon.core.classdef.Type;

import org.apache.log4j.Logger;
import org.eclipse.jdt.core.dom.ImportDeclaration;

public class JavaImportFactory {

	public static Logger logger = Logger.getLogger(JavaImportFactory.class);

	/**
	 * create a JavaImport from an {@link ImportDeclaration}
	 *
	 * @param id {@link ImportDeclaration}
	 * @return {@link JavaImport} created
	 */
	public static JavaImport create(ImportDeclaration id, int line, int column) {
		JavaImport ji = null;
		// Single import, as in import a.B or import static a.B.m. The import targets exactly one
		// type or member.
		if (!id.isOnDemand()) {
			if (!id.isStatic()) {
				String name = id.getName().getFullyQualifiedName();
				JavaType t = (JavaType) JavaModel.getInstance().getType(new JavaName(name));
				if (t != null) {
					ji = new JavaImport(t, true, line, column, id.isStatic());
					logger.warn("(1) java import:" + ji.toString());
				} else {
					JavaType inner = (JavaType) NameUtility.getNestedTypeName(name);
					if (inner != null) {
						ji = new JavaImport(inner, true, line, column, id.isStatic());
					} else {
						// Only this case throws when neither lookup finds the type. The single
						// static and on-demand static cases leave ji null instead and return null.
						throw new TypeNotFoundException(
								"Type not found in import clause: " + id);
					}
				}
			} else {
				String name = id.getName().toString();
				// NameUtility splits the static import's name into a type part, which is looked
				// up, and a member part, which is stored as the property name on the import.
				String type = NameUtility.getTypeNameInStaticAccess(name);
				String prop = NameUtility.getPropertyNameInStaticAccess(name);
				JavaType t = (JavaType) JavaModel.getInstance().getType(new JavaName(type));
				if (t != null) {
					ji = new JavaImport(t, true, line, column, id.isStatic());
					// The property name has to be set after construction, because the constructor
					// receives only the type.
					ji.setPropertyName(new JavaName(prop));
					logger.warn("(2) java import:" + ji.toString());
				} else {
					JavaType inner = (JavaType) NameUtility.getNestedTypeName(type);
					if (inner != null) {
						ji = new JavaImport(inner, true, line, column, id.isStatic());
						ji.setPropertyName(new JavaName(prop));
					}
				}
			}
		} else {
			if (!id.isStatic()) {
				String name = id.getName().getFullyQualifiedName();
				// An on-demand non-static import such as import java.util.* names a package. It is
				// looked up as a namespace and cast to JavaPackage, not looked up as a type.
				JavaPackage jp = (JavaPackage) JavaModel.getInstance().getNameSpace(new JavaName(name));
				ji = new JavaImport(jp, false, line, column, id.isStatic());
				logger.warn("(3) javaimport:" + ji.toString());
			} else {
				// An on-demand static import names a type whose static members are all imported,
				// so its full name is looked up as a type.
				String name = id.getName().getFullyQualifiedName();
				JavaType t = (JavaType) JavaModel.getInstance().getType(new JavaName(name));
				if (t != null) {
					ji = new JavaImport(t, false, line, column, id.isStatic());
					logger.warn("(4) java import:" + ji.toString());
				} else {
					JavaType inner = (JavaType) NameUtility.getNestedTypeName(name);
					if (inner != null) {
						ji = new JavaImport(inner, false, line, column, id.isStatic());
					}
				}
			}
		}
		return ji;
	}
}
