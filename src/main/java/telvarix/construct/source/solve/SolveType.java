/*
 * Resolves Java type references, given as JDT AST type nodes or as plain name strings, to types
 * held in the JavaModel singleton, as seen from a given class and optionally a method. The solve
 * overloads and solveName each try a fixed series of scopes in turn: local and anonymous classes,
 * formal parameters, imports, member and inherited member types, the current package, then
 * on-demand imports. Each returns at its first hit, so earlier scopes shadow later ones. Most
 * results are wrapped in JavaDecoratorType, whose flags record whether the name was written
 * qualified or nested. Parameterized, array and wildcard forms recurse into the same methods for
 * their parts, and several paths add the types they build to the shared model.
 */
package telvarix.construct.source.solve;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import telvarix.core.JavaModel;
import telvarix.core.JavaName;
import telvarix.construct.source.NameUtility;
import telvarix.core.classdef.JavaAnnotation;
import telvarix.core.classdef.JavaArrayType;
import telvarix.core.classdef.JavaClassDef;
import telvarix.core.classdef.JavaDecoratorType;
import telvarix.core.classdef.JavaGenericArrayType;
import telvarix.core.classdef.JavaImport;
import telvarix.core.classdef.JavaPackage;
import telvarix.core.classdef.JavaType;
import telvarix.core.classdef.JavaWildcardType;
import telvarix.core.classdef.primitivetypes.PrimitiveTypeFactory;
import telvarix.core.entity.JavaEnumConstant;
import telvarix.core.entity.JavaFunctionDec;
import telvarix.core.entity.JavaRoutineDec;
import telvarix.core.genericity.JavaBoundS;

import moon.core.classdef.AttDec;
import moon.core.classdef.ClassDef;
import moon.core.classdef.MethDec;
import moon.core.classdef.Type;
import moon.core.entity.Entity;
import moon.core.genericity.FormalPar;
import moon.core.inheritance.InheritanceClause;

import org.apache.log4j.Logger;
import org.eclipse.jdt.core.dom.ArrayType;
import org.eclipse.jdt.core.dom.ParameterizedType;
import org.eclipse.jdt.core.dom.WildcardType;

/**
 * Has no instance state; every member is static, and each result depends on what the JavaModel
 * singleton holds at the moment of the call.
 */
public class SolveType {

	/**
	 * Trace messages throughout go out at warn level; only the failure path in solveName logs at
	 * error level.
	 */
	public static Logger logger = Logger.getLogger(SolveType.class);

	/**
	 * Filled once, when the class loads, with every java.lang class type and its non-anonymous
	 * nested types at all depths.
	 */
	private static final List<Type> javaLangTypes;

	static {
		// Runs when the class is first loaded, so the model must already hold java.lang by then;
		// if it does not, the list stays empty.
		JavaPackage javalang = (JavaPackage) JavaModel.getInstance().getNameSpace(new JavaName("java.lang"));

		javaLangTypes = new ArrayList<Type>();

		if (javalang != null) {
			for (ClassDef typeDef : javalang.getClassDef()) {
				// Class definitions without a class type are skipped, and so are their nested
				// types.
				if (((JavaClassDef) typeDef).getClassType() != null) {
					javaLangTypes.add(((JavaClassDef) typeDef).getClassType());
					javaLangTypes.addAll(recursiveNestedClasses((JavaClassDef) ((JavaClassDef) typeDef).getClassType().getClassDef()));

				}
			}
		}

	}

	/**
	 * Uses the class's own type parameters as the scope for type variables.
	 */
	public static Type solve(org.eclipse.jdt.core.dom.Type type, JavaClassDef classDef) {
		return SolveType.solve(type, classDef, classDef.getFormalPars());
	}

	/**
	 * Core resolver for AST nodes; the formalPars list is the innermost type-variable scope, a
	 * class's or a method's.
	 */
	@SuppressWarnings("unchecked")
	public static Type solve(org.eclipse.jdt.core.dom.Type type, JavaClassDef classDef, List<FormalPar> formalPars) {

		logger.warn("@searching in solve: " + type.toString());
		// find the type which type represents in the classDef namespace
		Type solved = null;

		// Wildcards take a JavaWildcardType from getInstance with its bound solved and added, and
		// are returned without a decorator.
		if (type.isWildcardType()) { // special case for wildcard types
			JavaWildcardType wildcard = JavaWildcardType.getInstance();
			addWildcardBounds((WildcardType) type, wildcard, classDef, formalPars);
			return wildcard;
		}

		Type local = null;

		// A local class tries the "method@Name" keys of its container methods first, so local
		// classes shadow every other scope.
		if (classDef.isLocalClass()) {
			local = findLocalType(type, classDef.getContainerMethDec());
			if (local != null)
				return local;
		}

		// An anonymous class first solves in the class declaring its container method, then in the
		// class its own type points to, each with that class's formal parameters; if both fail,
		// the steps below run against the anonymous class itself.
		if (classDef.isAnonymousClass()) {
			logger.warn("is anonymous class");
			logger.warn("solve in : " + classDef.getClassType().getClassDef().toString());
			Type inMethod = null, aClass = null;
			if (classDef.getContainerMethDec() != null && classDef.getContainerMethDec().getClassDef() != null) {
				inMethod = solve(type, (JavaClassDef) classDef.getContainerMethDec().getClassDef());
				if (inMethod != null)
					return inMethod;
			}

			aClass = solve(type, (JavaClassDef) classDef.getClassType().getClassDef());
			if (aClass != null)
				return aClass;
			logger.warn("not solved in anonymous class");
		}

		// Matching uses the full source text, so "T" matches a parameter T but "T[]" does not and
		// goes on to the array step; a match returns the FormalPar undecorated.
		for (FormalPar fp : formalPars) {
			if (fp.getName().toString().compareTo(type.toString()) == 0)
				return fp;
		}

		logger.warn("is an array? " + type.toString());
		// The element type is solved in the same scope and then wrapped as an array.
		if (type.isArrayType())
			return solveArrayType(type, classDef, formalPars);

		// Computed from the AST node before the name string is taken; it later sets the nested
		// flag of types found in other classes.
		boolean isNestedName = NameUtility.isNestedName(type, classDef);
		String name = type.toString();
		logger.warn("SolverType:solve: solving - " + name);

		// For example, "java.util.List" is looked up as written, while "java.util.List<String>"
		// goes through toClassType to solve its arguments.
		if (NameUtility.isQualified(name) && !isNestedName) {
			logger.warn("QUALIFIED OR INNER CLASS NAME " + name);
			if (type.isParameterizedType())
				solved = toClassType((ParameterizedType) type, classDef, formalPars);
			else {
				solved = JavaModel.getInstance().getType(new JavaName(name));
				logger.warn("2) is qualified " + name + " solved: " + solved);
			}
			// Only qualified-name paths pass true as the decorator's second argument. Every other
			// path passes false. A name the model does not hold gives null, as at the end of solve.
			return solved == null ? null : new JavaDecoratorType((JavaType) solved, true);
		} else
			logger.warn("NOT QUALIFIED*");

		// Primitive names such as "int" come from the factory and are returned undecorated.
		if (PrimitiveTypeFactory.isPrimitiveType(name))
			return PrimitiveTypeFactory.create(name);

		// is a formal parameter?
		if (classDef.hasFormalPar(new JavaName(name))) {
			logger.warn(">>>: " + name);
			return classDef.getFormalPar(new JavaName(name));
		}

		// A local class sees the type parameters of the method that holds it.
		if (classDef.isLocalClass() && classDef.getContainerMethDec().hasFormalPar(new JavaName(name)))
			return classDef.getContainerMethDec().getFormalPar(new JavaName(name));

		// Enclosing classes are checked from nearest outward, so a nearer type parameter of the
		// same name is found first.
		if (classDef.isInnerClass()) {
			JavaClassDef aux = classDef.getOuterClass();
			while (aux != null) {
				if (aux.hasFormalPar(new JavaName(name)))
					return aux.getFormalPar(new JavaName(name));
				aux = aux.getOuterClass();
			}
		}

		// Single-type imports match by simple name here, nested types such as Map.Entry too, so
		// they shadow nested types of the same name in java.lang.
		List<Type> imports = getAllQualifiedTypesImported(classDef);
		// The first single-type import whose simple name equals the written name wins and is
		// decorated with the qualified flag false.
		for (Type typ : imports) {
			if (((JavaType) typ).getName().toString().compareTo(name) == 0) {
				solved = new JavaDecoratorType(((JavaType) typ), false);
				logger.warn("found in all qualified types imported " + solved.getUniqueName().toString());
				return solved;
			}
		}

		// is the name the current inner class itself?
		if (classDef.getUniqueName().toString().indexOf('$') > 0) {
			logger.warn("in inner class: " + classDef.getUniqueName().toString());
			// Only the text after the first '$' is compared, e.g. unique name p.Outer$Inner gives
			// "Inner", which matches the name Inner and returns the class's own type.
			int dollarPos = classDef.getUniqueName().toString().indexOf('$');
			String simpleName = classDef.getUniqueName().toString().substring(dollarPos + 1);
			logger.warn("comparing " + simpleName + " with " + name);
			if (simpleName.compareTo(name) == 0)
				return classDef.getClassType();
		}

		// Dots in the written name become '$', so "Inner.Deep" used in p.Outer is looked up as
		// p.Outer$Inner$Deep.
		if (isInnerTypeInCurrentClass(name, classDef)) {
			logger.warn("inner type in current class");
			// Creamos un type para poder decirle simple en el decorador
			String qualifiedName = classDef.getQualifiedName();
			logger.warn("qualifiedName: " + qualifiedName + " name: " + name);
			logger.warn("uniqueName: " + classDef.getUniqueName().toString() + " name: " + name);
			solved = JavaModel.getInstance().getType(
					new JavaName(classDef.getUniqueName().toString().concat("$".concat(name.replace('.', '$')))));
			solved = new JavaDecoratorType((JavaType) solved, false);
			logger.warn("inner type found: " + ((JavaDecoratorType) solved).getUniqueName().toString());
			return solved;
		}

		// Only direct member classes of each ancestor are matched, by simple name; e.g. ancestor
		// p.Base with member Node is looked up as p.Base$Node.
		if (isInheritedInnerTypeInCurrentClass(name, classDef)) {
			List<ClassDef> inheritanceClause = new ArrayList<>(classDef.getAncestors());
			for (ClassDef csp : inheritanceClause) {
				List<JavaClassDef> inners = ((JavaClassDef) csp).getInnerClasses();
				for (JavaClassDef inner : inners) {
					logger.warn("checking inner canonical name: " + inner.getCanonicalName());
					if (inner.getName().toString().compareTo(name) == 0) {
						// Creamos un type para poder decirle simple en el decorador
						String qualifiedName = ((JavaClassDef) csp).getQualifiedName();
						solved = JavaModel.getInstance()
								.getType(new JavaName(qualifiedName.concat("$".concat(name))));
						solved = new JavaDecoratorType((JavaType) solved, false);
						logger.warn("inner type found: " + ((JavaDecoratorType) solved).getUniqueName().toString());
						return solved;
					}
				}

			}
		}

		// Each enclosing class is tried from nearest outward as its unique name plus "$" plus the
		// name, with dots as '$'; the model's type is returned without a decorator.
		if (isInnerTypeOfOuterClass(name, classDef)) {
			JavaClassDef aux = classDef.getOuterClass();
			while (aux != null) {
				if (JavaModel.getInstance().getType(
						new JavaName(aux.getClassType().getUniqueName() + "$" + (name.replace('.', '$')))) != null) {
					return JavaModel.getInstance()
							.getType(new JavaName(aux.getClassType().getUniqueName() + "$" + (name.replace('.', '$'))));
				}
				aux = aux.getOuterClass();
			}
		}

		// The name is first tried as written, e.g. p.Foo; if that misses, dots become '$'
		// (Map.Entry in package p becomes p.Map$Entry) and the decorator is marked nested.
		if (isSimpleTypeInPackageOfCurrentClass(name, classDef)) {
			logger.warn("not qualified not a formal parameter WHAT 2: " + name + " IN " + classDef.getUniqueName());
			logger.warn("simple type in package");
			solved = JavaModel.getInstance()
					.getType(classDef.getNameSpace().getUniqueName().concat(new JavaName(".").concat(new JavaName(name))));
			if (solved == null) {
				solved = JavaModel.getInstance().getType(classDef.getNameSpace().getUniqueName()
						.concat(new JavaName(".").concat(new JavaName(name.replace('.', '$')))));
				solved = new JavaDecoratorType((JavaType) solved, false);
				((JavaDecoratorType) solved).setNested(true);
			} else
				solved = new JavaDecoratorType((JavaType) solved, false);
			return solved;
		}

		// searching in types imported
		for (Type typ : getAllTypesImported(classDef)) {
			if (((JavaType) typ).getName().toString().compareTo(name) == 0
					&& ((JavaType) typ).getUniqueName().toString().indexOf('$') < 0) {
				solved = new JavaDecoratorType(((JavaType) typ), false);
				logger.warn("found in all types imported " + solved.getUniqueName().toString());
				return solved;
			}
		}
		logger.warn("SEARCHING ->: " + name + " in " + classDef.getUniqueName().toString());

		// searching in the namespace
		if (solved == null) {
			logger.warn("not found first pass");
			// A non-parameterized name is retried in the current package; a JavaBoundS result is
			// discarded and solved reset to null so the later fallbacks still run.
			if (!type.isParameterizedType()) {
				logger.warn("no parametrico " + type.toString() + " / "
						+ classDef.getNameSpace().getUniqueName().concat(new JavaName(".").concat(new JavaName(name))).toString());
				solved = JavaModel.getInstance().getType(
						classDef.getNameSpace().getUniqueName().concat(new JavaName(".").concat(new JavaName(name))));
				if (solved != null && !(solved instanceof JavaBoundS)) {
					solved = new JavaDecoratorType((JavaType) solved, false);
					logger.warn("type no parametrico resuelto: " + solved.getUniqueName());
					return solved;
				}
				solved = null;
			} else {
				// The raw part and each type argument are solved recursively by toClassType.
				logger.warn("parametrico " + type.toString());
				solved = toClassType((ParameterizedType) type, classDef, formalPars);
				solved = new JavaDecoratorType((JavaType) solved, false);
				// A dotted raw part, as in Map.Entry<K, V>, is written through its enclosing type.
				((JavaDecoratorType) solved).setNested(((ParameterizedType) type).getType().toString().indexOf('.') > 0);
			}
		}
		// Last fallback for nested types of other classes in the package or the imports, matched
		// by simple or nested name; it runs only when nothing was found and the class is not
		// anonymous.
		if (solved == null && !classDef.isAnonymousClass() && isInnerTypeOfOtherClass(name, classDef)) {
			logger.warn("inner type in other class " + !classDef.isAnonymousClass() + " " + isInnerTypeOfOtherClass(name, classDef));
			Type tmp = getInnerTypeOfOtherClass(name, classDef);
			logger.warn(tmp.getClassDef().getUniqueName().toString());
			solved = new JavaDecoratorType((JavaType) tmp, false);
			logger.warn("is nested name:" + isNestedName);
			((JavaDecoratorType) solved).setNested(isNestedName); // a.b.c.TipoInterno vs. TipoInterno
		} else {
			logger.warn("¿is inherited inner type from other class?");
			// Handles a name that reaches a member type declared in an ancestor of another type:
			// the leading type is solved by name, then its ancestors' member classes are searched
			// for the nested part split off by NameUtility.
			if (isInheritedInnerTypeFromOtherClass(name, classDef)) {
				logger.warn("is inherited inner type from other class: " + name + " in " + classDef.getUniqueName().toString());
				String typeName = NameUtility.getTypeNameWithoutNested(name);
				String nestedName = NameUtility.getTypeNameWithNested(name);
				JavaType solvedType = (JavaType) solveName(typeName, classDef, null);
				if (solvedType != null) {
					JavaClassDef _classDef = (JavaClassDef) solvedType.getClassDef();
					JavaClassDef result = null;
					logger.warn("Class def:" + _classDef.getUniqueName());
					List<ClassDef> inheritanceClause = new ArrayList<>(_classDef.getAncestors());
					logger.warn("Ancestors:" + inheritanceClause);
					for (ClassDef csp : inheritanceClause) {
						logger.warn("name: " + name + " ancestor classDef: " + csp.getUniqueName());
						List<JavaClassDef> inners = ((JavaClassDef) csp).getInnerClasses();
						for (JavaClassDef inner : inners) {
							logger.warn("checking inner canonical name: " + inner.getCanonicalName());
							logger.warn("name inner class: " + nestedName);
							if (inner.getName().toString().compareTo(nestedName) == 0) {
								result = inner;
								// The break leaves only the inner loop, so the scan goes on
								// through the remaining ancestors and a later match replaces an
								// earlier one.
								break;
							}
						}
					}
					// Joins the solved type's unique name and the whole written name with '$'.
					JavaName _name = new JavaName(solvedType.getUniqueName().toString() + "$" + name);
					logger.warn("class def: " + result.getUniqueName().toString());
					logger.warn("type: " + solvedType.getUniqueName().toString());
					JavaType newType = new JavaType(_name, result, solvedType);
					logger.warn("New type: " + newType.getUniqueName().toString());
					// The built type is added to the model before it is returned.
					JavaModel.getInstance().add(newType);
					solved = newType;
				}
			}
		}
		return solved;
	}

	/**
	 * A type variable element gives a generic array sized by the AST's dimension count; any other
	 * element uses the count read from the source text, e.g. "int[][]" gives 2.
	 */
	private static Type getArrayType(ArrayType type, Type elementType) {
		int dimensions = type.getDimensions();
		JavaType result = null;
		if (!(elementType instanceof JavaBoundS)) { // Normal case
			int dim = NameUtility.getDimension(type.toString());
			result = new JavaArrayType((JavaType) elementType, dim);
		} else {
			// Generic array
			result = new JavaGenericArrayType((JavaBoundS) elementType, dimensions);
		}
		return result;
	}

	/**
	 * The element type is solved in the same scope; the array type is returned without a
	 * decorator.
	 */
	private static Type solveArrayType(org.eclipse.jdt.core.dom.Type type, JavaClassDef classDef, List<FormalPar> formalPars) {
		ArrayType atype = (ArrayType) type;
		Type elemType = solve(atype.getElementType(), classDef, formalPars);
		return getArrayType(atype, elemType);
	}

	/**
	 * String counterpart of solve; methDec, which may be null, adds method type parameters and
	 * local classes to the scope, and any exception is rethrown wrapped with the name as its
	 * message.
	 */
	@SuppressWarnings("unchecked")
	public static Type solveName(String name, JavaClassDef classDef, MethDec methDec) {
		Type solved = null;
		try {
			if (NameUtility.isQualified(name)) {
				logger.warn("QUALIFIED");
				solved = (JavaType) JavaModel.getInstance().getType(new JavaName(name));
				if (solved == null)
					return solved;
				return new JavaDecoratorType(((JavaType) solved), true);
			} else
				logger.warn("NOT QUALIFIED");

			// A name equal to the class's own simple name returns its class type undecorated.
			if (name.compareTo(classDef.getName().toString()) == 0)
				return classDef.getClassType();

			if (PrimitiveTypeFactory.isPrimitiveType(name))
				return PrimitiveTypeFactory.create(name);

			// is a formal parameter?
			logger.warn(">>>: " + NameUtility.getTypeName(name));
			// Formal parameters are looked up by the name NameUtility.getTypeName derives, in the
			// class first and then in the method.
			if (classDef.hasFormalPar(new JavaName(NameUtility.getTypeName(name))))
				return classDef.getFormalPar(new JavaName(NameUtility.getTypeName(name)));
			if (methDec != null && methDec.hasFormalPar(new JavaName(NameUtility.getTypeName(name))))
				return methDec.getFormalPar(new JavaName(NameUtility.getTypeName(name)));

			// Single-type imports match by simple name, as in solve, so they shadow java.lang's
			// nested types of the same name.
			for (Type typ : getAllQualifiedTypesImported(classDef))
				if (((JavaType) typ).getName().toString().compareTo(name) == 0)
					return new JavaDecoratorType((JavaType) typ, false);

			logger.warn("WHAT: " + name + " IN " + classDef.getUniqueName());

			logger.warn("-name processed: " + NameUtility.getRawTypeName(name));

			// Same-package lookup by raw name, for non-array names only; non-parametric names try
			// the dotted form and then the '$' form, parametric names go through toClassType.
			if (isSimpleTypeInPackageOfCurrentClass(NameUtility.getRawTypeName(name), classDef) && !NameUtility.isArray(name)) {
				if (!NameUtility.isParametric(name)) {
					logger.warn("-no parametrico");
					solved = JavaModel.getInstance().getType(
							classDef.getNameSpace().getUniqueName().concat(new JavaName(".").concat(new JavaName(name))));
					if (solved == null) {
						solved = JavaModel.getInstance().getType(classDef.getNameSpace().getUniqueName()
								.concat(new JavaName(".").concat(new JavaName(name.replace('.', '$')))));
						solved = new JavaDecoratorType((JavaType) solved, false);
						((JavaDecoratorType) solved).setNested(true);
					} else
						solved = new JavaDecoratorType((JavaType) solved, false);

					logger.warn("type no parametrico resuelto: " + solved.getUniqueName());
				} else {
					logger.warn("parametrico");
					solved = toClassType(name, classDef, methDec);
					logger.warn("3) type parametrico resuelto: " + solved.getUniqueName());
					solved = new JavaDecoratorType((JavaType) solved, false);
				}
				return solved;
			}

			logger.warn("SEARCHING: " + NameUtility.getTypeName(name));
			// searching in types imported
			logger.warn("searchingin in getAllTypesImported in " + classDef.getName());
			// Probes the package of each imported type in list order, java.lang first; the first
			// package holding the name wins, and the nested flag is set when the name contains a
			// dot.
			for (Type typ : getAllTypesImported(classDef)) {
				JavaClassDef cd = (JavaClassDef) ((JavaType) typ).getClassDef();
				logger.warn("name: " + name + " cd: " + cd.getUniqueName().toString());
				if (isSimpleTypeInPackageOfCurrentClass(name, cd)) {
					// Looked up as the check above found it, "Map.Entry" as "java.util.Map$Entry".
					solved = JavaModel.getInstance().getType(
							cd.getNameSpace().getUniqueName().concat(new JavaName(".").concat(new JavaName(name.replace('.', '$')))));
					solved = new JavaDecoratorType((JavaType) solved, false);
					((JavaDecoratorType) solved).setNested(name.indexOf('.') > 0);
					logger.warn("is simple type in package of current class");
					return solved;
				}
			}
			logger.warn("adding types from inner classes");
			// Member classes of the current class match by simple name and return their class type
			// undecorated.
			if (solved == null) {
				Iterator<JavaClassDef> it1 = (classDef.getInnerClasses()).iterator();
				while (it1.hasNext()) {
					JavaClassDef ancestor = it1.next();
					if (ancestor.getName().toString().compareTo(name) == 0) {
						solved = ancestor.getClassType();
						break;
					}
				}
			}
			logger.warn("adding types from local classes");
			// Local classes are read through the method's concrete kind, function or routine, and
			// match by simple name.
			if (solved == null && methDec != null) {
				List<JavaClassDef> list_local_classes = null;
				if (methDec instanceof JavaFunctionDec)
					list_local_classes = ((JavaFunctionDec) methDec).getLocalClasses();
				else
					list_local_classes = ((JavaRoutineDec) methDec).getLocalClasses();
				Iterator<JavaClassDef> it1 = list_local_classes.iterator();
				while (it1.hasNext()) {
					JavaClassDef local_class = it1.next();
					if (local_class.getName().toString().compareTo(name) == 0) {
						solved = local_class.getClassType();
						break;
					}
				}
			}
			logger.warn("is an array?");
			// The element name is solved recursively; a type parameter element gives a generic
			// array, any other element a JavaArrayType that is looked up by unique name and added
			// to the model only when absent.
			if (solved == null)
				if (NameUtility.isArray(name)) {
					logger.warn("buscando: " + name);
					String stype = NameUtility.getArraySimpleType(name); // extract the simple type out of the array
					logger.warn("buscando: " + stype);
					solved = solveName(stype, classDef, methDec);
					if (solved != null && solved instanceof FormalPar)
						return new JavaGenericArrayType((JavaBoundS) solved, NameUtility.getDimension(name), false);
					else {
						logger.warn(name + " with dimension " + NameUtility.getDimension(name));
						JavaType ntipo = new JavaArrayType((JavaType) solved, NameUtility.getDimension(name));
						logger.warn("buscar:" + ntipo.getUniqueName().toString());
						Type sol = JavaModel.getInstance().getType(ntipo.getUniqueName());
						if (sol == null) {
							JavaModel.getInstance().add(ntipo);
							logger.warn("add type:" + ntipo.getUniqueName().toString());
							sol = ntipo;
						}

						logger.warn("tipo: " + sol.toString());
						logger.warn("con dimension: " + ((JavaArrayType) sol).getDimension());
						return new JavaDecoratorType((JavaType) sol, false);
					}
				} else if (name.contains("...")) {
					logger.warn("buscando varargs: " + name);
					String stype = NameUtility.getArraySimpleType(name); // extract the simple type out of the array
					logger.warn("buscando: " + stype);
					solved = solveName(stype, classDef, methDec);
					// "..." adds one dimension to the brackets written before it.
					if (solved != null && solved instanceof FormalPar)
						return new JavaGenericArrayType((JavaBoundS) solved, NameUtility.getDimension(name) + 1, true);
					else {
						solved = new JavaArrayType((JavaType) solved, NameUtility.getDimension(name) + 1, true);
						return new JavaDecoratorType((JavaType) solved, false);
					}
				}
			// Nested types of other classes in the package or imports are returned undecorated.
			if (solved == null) {
				solved = (JavaType) getInnerTypeOfOtherClass(name, classDef);
				if (solved != null)
					return solved;
			}

			logger.warn("could be a parametric type?");
			// Parametric names reach this point only when no earlier step matched.
			if ((solved == null) && NameUtility.isParametric(name)) { // could be a parametric type?
				solved = toClassType(name, classDef, methDec);
				solved = new JavaDecoratorType((JavaType) solved, false);
			}
			if (solved != null)
				return solved;
		} catch (Exception e) {
			logger.error("Error with type: " + name);
			logger.error(e.toString());
			throw new RuntimeException(name, e);
		}
		return solved;
	}

	/**
	 * Order matters to callers that take the first match: java.lang types come first, then
	 * single-type imports with their nested types, and on-demand package and static imports are
	 * appended last.
	 */
	@SuppressWarnings("unchecked")
	private static List<Type> getAllTypesImported(JavaClassDef classDef) {

		List<JavaImport> imports = classDef.getImport();
		List<Type> result = new ArrayList<Type>();
		List<Type> imports_on_demand = new ArrayList<Type>();

		JavaPackage pack = (JavaPackage) JavaModel.getInstance().getNameSpace(new JavaName("java.lang"));
		JavaImport impD = new JavaImport(pack, false, -1, -1, false);

		for (ClassDef typeDef : pack.getClassDef()) {
			if (((JavaClassDef) typeDef).getClassType() != null) {
				result.add(((JavaClassDef) typeDef).getClassType());
				result.addAll(recursiveNestedClasses((JavaClassDef) ((JavaClassDef) typeDef).getClassType().getClassDef()));

			}
		}

		List<JavaImport> imports_cp = new ArrayList<JavaImport>();
		imports_cp.addAll(imports);
		for (JavaImport imp : imports_cp) {
			// Imports without a package are skipped.
			if (imp.getPackage() != null) {
				if (imp.isQualified()) {
					result.add(imp.getType());
					result.addAll(recursiveNestedClasses((JavaClassDef) imp.getType().getClassDef()));
				} else if (!imp.isStatic()) {
					for (ClassDef typeDef : imp.getPackage().getClassDef()) {
						if (((JavaClassDef) typeDef).getClassType() != null) {
							imports_on_demand.add(((JavaClassDef) typeDef).getClassType());
							imports_on_demand.addAll(recursiveNestedClasses((JavaClassDef) ((JavaClassDef) typeDef).getClassType().getClassDef()));
						}
					}
				} else {
					imports_on_demand.add(imp.getType());
					imports_on_demand.addAll(recursiveNestedClasses((JavaClassDef) imp.getType().getClassDef()));
				}

			}

		}
		result.addAll(imports_on_demand);
		return result;
	}

	/**
	 * Only single-type imports are returned, without their nested types and without java.lang.
	 */
	@SuppressWarnings("unchecked")
	private static List<Type> getAllQualifiedTypesImported(JavaClassDef classDef) {

		List<JavaImport> imports = classDef.getImport();
		List<Type> result = new ArrayList<Type>();

		for (JavaImport imp : imports) {
			if (imp.getPackage() != null) {
				if (imp.isQualified()) {
					result.add(imp.getType());
				}
			}
		}

		return result;
	}

	/**
	 * Depth-first, each parent before its own nested types; anonymous classes and everything under
	 * them are left out. For A holding B, which holds C, the result is [B, C]; with no inner
	 * classes it is empty.
	 */
	private static List<Type> recursiveNestedClasses(JavaClassDef classDef) {
		List<Type> types = new ArrayList<Type>();

		if (classDef.hasInnerClasses()) {
			for (JavaClassDef inner : classDef.getInnerClasses()) {
				if (!inner.isAnonymousClass()) {
					types.add(inner.getClassType());
					types.addAll(recursiveNestedClasses(inner));
				}
			}
		}
		return types;
	}

	/**
	 * Checks whether a type with the given name (dots in the name taken as
	 * nesting) exists in the package of the given class.
	 * 
	 * @param name
	 *            the name of the type
	 * @param classDef
	 *            the class definition whose package is searched.
	 * @return true if such a type exists in the model.
	 */
	private static boolean isSimpleTypeInPackageOfCurrentClass(String name, ClassDef classDef) {
		// For example, "Map.Entry" in package java.util is checked as java.util.Map$Entry.
		name = name.replace('.', '$');
		String namespace = classDef.getNameSpace().getUniqueName() + "." + name;
		JavaType aux = (JavaType) JavaModel.getInstance().getType(new JavaName(namespace));
		return !(aux == null);
	}

	/**
	 * True for a direct member class with that simple name, or when the model holds Outer$name
	 * with dots as '$', which also covers deeper names like "A.B".
	 */
	private static boolean isInnerTypeInCurrentClass(String name, ClassDef classDef) {
		logger.warn("name: " + name + " classDef: " + classDef.getUniqueName());
		List<JavaClassDef> inners = ((JavaClassDef) classDef).getInnerClasses();
		for (JavaClassDef inner : inners) {
			logger.warn("checking inner canonical name: " + inner.getCanonicalName());
			if (inner.getName().toString().compareTo(name) == 0)
				return true;
		}
		// Check if a exists a type with the form Outer$simplename or Outer$simpleouter.simplename
		if (JavaModel.getInstance().getType(new JavaName(classDef.getClassType().getUniqueName() + "$" + (name.replace('.', '$')))) != null)
			return true;
		return false;
	}

	/**
	 * Walks the enclosing chain by recursion, nearest first; a top-level class gives false.
	 */
	private static boolean isInnerTypeOfOuterClass(String name, ClassDef classDef) {
		JavaClassDef outer = ((JavaClassDef) classDef).getOuterClass();
		if (outer != null) {
			if (JavaModel.getInstance().getType(new JavaName(outer.getClassType().getUniqueName() + "$" + (name.replace('.', '$')))) != null)
				return true;
			if (outer.getOuterClass() != null)
				return isInnerTypeOfOuterClass(name, outer);
		}
		return false;
	}

	/**
	 * Only direct member classes of each ancestor are compared, by simple name; the inheritance
	 * clause is read just to log its size.
	 */
	private static boolean isInheritedInnerTypeInCurrentClass(String name, ClassDef classDef) {
		logger.warn("Class def:" + classDef.getUniqueName()); 
		
		List<InheritanceClause> inheritanceClause = classDef.getInheritanceClause();
		logger.warn("Number of inheritance clause:"+inheritanceClause.size());
		
		List<ClassDef> inheritance = new ArrayList<>(classDef.getAncestors());
		logger.warn("Ancestors:"+inheritance);
		// Buscamos que el internal name coincida
		for (ClassDef csp : inheritance) {
			logger.warn("name: " + name + " ancestor classDef: " + csp.getUniqueName());
			List<JavaClassDef> inners = ((JavaClassDef) csp).getInnerClasses();
			for (JavaClassDef inner : inners) {
				logger.warn("checking inner canonical name: " + inner.getCanonicalName());
				if (inner.getName().toString().compareTo(name) == 0) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Parametric names are rejected first; the leading type is solved with no method scope, and
	 * this mirrors the search solve performs once it returns true.
	 */
	private static boolean isInheritedInnerTypeFromOtherClass(String name, ClassDef classDef) {
		if (NameUtility.isParametric(name))
			return false;
		logger.warn("Checking " + name);
		String typeName = NameUtility.getTypeNameWithoutNested(name); // Uno
		String nestedName = NameUtility.getTypeNameWithNested(name); // Uno.Dos.Nombre
		logger.warn("after name utility:" + typeName);
		JavaType solved = (JavaType) solveName(typeName, (JavaClassDef) classDef, null);

		if (solved != null) {
			JavaClassDef _classDef = (JavaClassDef) solved.getClassDef();
			logger.warn("Class def solved:" + _classDef.getUniqueName());
			List<ClassDef> inheritanceClause = new ArrayList<>(_classDef.getAncestors());
			logger.warn("Ancestors:" + inheritanceClause);
			for (ClassDef csp : inheritanceClause) {
				logger.warn("name: " + name + " ancestor classDef: " + csp.getUniqueName());
				List<JavaClassDef> inners = ((JavaClassDef) csp).getInnerClasses();
				for (JavaClassDef inner : inners) {
					logger.warn("checking inner canonical name: " + inner.getCanonicalName() + " with " + inner.getName());
					logger.warn("name inner class " + nestedName);
					if (inner.getName().toString().compareTo(nestedName) == 0) {
						return true;
					}
				}

			}
		}
		return false;
	}

	/**
	 * Package types match by simple or nested name whether nested or not; imported types match
	 * only when their class is an inner class.
	 */
	private static boolean isInnerTypeOfOtherClass(String name, ClassDef classDef) {
		logger.warn("¿is inner type of other class:" + name + " in " + classDef.getUniqueName().toString() + "?");
		List<Type> typesFromCurrentPackage = getTypesFromClassesInCurrentPackage(classDef);
		for (Type typ : typesFromCurrentPackage) {
			if (((JavaType) typ).getName().toString().compareTo(name) == 0 || ((JavaType) typ).getNestedName().toString().compareTo(name) == 0) {
				logger.warn("1");
				return true;
			}
		}

		// imported types
		List<Type> typesImported = getAllTypesImported((JavaClassDef) classDef);
		for (Type t : typesImported) {
			if ((((JavaType) t).getNestedName().toString().compareTo(name) == 0
					&& ((JavaClassDef) ((JavaType) t).getClassDef()).isInnerClass())
					|| (((JavaType) t).getName().toString().compareTo(name) == 0
							&& ((JavaClassDef) ((JavaType) t).getClassDef()).isInnerClass()))
				return true;
		}
		logger.warn("not isInnerTypeOfOtherClass");
		return false;
	}

	/**
	 * Searches the current package before the imports; null when neither list has a match.
	 */
	private static Type getInnerTypeOfOtherClass(String name, ClassDef classDef) {
		Type resultType = findType(getTypesFromClassesInCurrentPackage(classDef), name);
		if (resultType == null)
			resultType = findType(getAllTypesImported((JavaClassDef) classDef), name);

		return resultType;
	}

	/**
	 * Returns the first type whose nested or simple name equals the name, or null.
	 */
	private static Type findType(List<Type> types, String name) {
		for (Type t : types) {
			if (((JavaType) t).getNestedName().toString().compareTo(name) == 0 || ((JavaType) t).getName().toString().compareTo(name) == 0)
				return t;
		}
		return null;
	}

	/**
	 * Only types whose class definition is a JavaAnnotation can match.
	 */
	private static Type findAnnotationType(List<Type> types, String name) {
		for (Type t : types) {
			if (t.getClassDef() instanceof JavaAnnotation && (t.getName().toString().compareTo(name) == 0))
				return t;
		}
		return null;
	}

	/**
	 * Every class in the namespace with all its nested classes, depth-first; a class without a
	 * class type is skipped but its members are still collected, and anonymous classes are not
	 * filtered out.
	 */
	private static List<Type> getTypesFromClassesInCurrentPackage(ClassDef clsDef) {
		List<ClassDef> classes = clsDef.getNameSpace().getClassDef();
		List<Type> types = new ArrayList<Type>();

		for (ClassDef cs : classes) {
			if (cs.getClassType() != null)
				types.add(cs.getClassType());
			if (((JavaClassDef) cs).getInnerClasses().size() > 0)
				getTypesFromInnerClasses(types, ((JavaClassDef) cs).getInnerClasses());
		}
		return types;
	}

	private static void getTypesFromInnerClasses(List<Type> types, List<JavaClassDef> inners) {
		for (JavaClassDef cls : inners) {
			if (cls.getClassType() != null)
				types.add(cls.getClassType());
			if (cls.hasInnerClasses())
				getTypesFromInnerClasses(types, cls.getInnerClasses());
		}
	}

	/**
	 * For "Map<String,List<Integer>>", opening is 3 and "Map" is solved as the raw part; the
	 * arguments are "String,List<Integer>", whose only top-level comma is at index 6.
	 */
	@SuppressWarnings("unused")
	private static Type toClassType(String name, JavaClassDef classDef, MethDec methDec) {

		int opening = name.indexOf("<");
		int closing = name.lastIndexOf(">");

		// The arguments go on a decorator, so a shared type such as a member class's stays unchanged.
		JavaType source = new JavaDecoratorType((JavaType) solveName(name.substring(0, opening), classDef, methDec), false);
		if (opening > 0) {
			String args = name.substring(opening + 1, closing);

			// split the arguments at top-level commas only
			int o = 0, c = 0;
			ArrayList<Integer> positions = new ArrayList<Integer>();
			int i = 0;
			int len = args.length();
			// A comma is a split point only while the counts of '<' and '>' seen so far are equal,
			// so commas inside nested arguments are kept.
			while (i < len) {
				if (args.charAt(i) == '<')
					o++;
				if (args.charAt(i) == '>')
					c++;
				if (args.charAt(i) == ',' && o == c) {
					positions.add(i);
				}
				i++;
			}
			// Each piece before a split point is solved in order; the piece after the last comma
			// is added afterwards, and with no commas the whole text is one argument.
			int previous = 0;
			for (Integer n : positions) {
				String arg = args.substring(previous, n);
				previous = n + 1;
				source.addRealParameter(solveName(arg, classDef, methDec));
			}
			if (positions.size() > 0) {
				String arg = args.substring(positions.get(positions.size() - 1) + 1, args.length());
				source.addRealParameter(solveName(arg, classDef, methDec));
			} else {
				source.addRealParameter(solveName(args, classDef, methDec));
			}
		}
		logger.warn("Tipo: " + source.getUniqueName());
		// The decorated type is added to the model before it is returned.
		JavaModel.getInstance().add(source);
		return source;
	}

	/**
	 * The raw type is solved first, and a fresh JavaType with its name and class definition
	 * receives the solved arguments in source order, so the raw type itself gains no arguments.
	 */
	private static Type toClassType(ParameterizedType type, JavaClassDef classDef, List<FormalPar> formalPars) {

		Type solved = solve(type.getType(), classDef, formalPars);

		JavaType result = new JavaType(solved.getName(), (JavaClassDef) solved.getClassDef());
		// Solve the type arguments with the JDT API
		List<org.eclipse.jdt.core.dom.Type> args = type.typeArguments();
		logger.warn("solving " + type.toString() + " in toClassType type arguments");
		for (org.eclipse.jdt.core.dom.Type t : args) {
			logger.warn("solving arg type " + t + " in classDef " + classDef.getUniqueName().toString());
			logger.warn("with formal parameters: " + formalPars.toString());
			Type ntipo = solve(t, classDef, formalPars);
			result.addRealParameter(ntipo);
		}

		// Any exception from adding to the model is discarded and the built type is still
		// returned.
		try {
			JavaModel.getInstance().add(result);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Local classes of the method, or of the methods enclosing it, come first; then the
	 * class-level solve runs with the method's type parameters as formalPars.
	 */
	public static Type solve(org.eclipse.jdt.core.dom.Type type, MethDec method) {
		Type result = findLocalType(type, method);
		if (result == null) {
			result = SolveType.solve(type, (JavaClassDef) method.getClassDef(), method.getFormalPar());
		}
		return result;
	}

	/**
	 * Keys have the form method unique name + "@" + type text, e.g. "m@Helper"; while the class
	 * holding the method is itself a local class, its container method is tried in turn, and
	 * qualified names are never matched.
	 */
	private static Type findLocalType(org.eclipse.jdt.core.dom.Type type, MethDec method) {
		if (!NameUtility.isQualified(type.toString())) {
			String local = method.getUniqueName().toString() + "@" + type.toString();
			ClassDef def = JavaModel.getInstance().getClassDef(new JavaName(local));
			if (def != null)
				return def.getClassType();
			ClassDef clsDef = method.getClassDef();
			while (clsDef != null && ((JavaClassDef) clsDef).isLocalClass()) {
				MethDec methDec = ((JavaClassDef) clsDef).getContainerMethDec();
				String local2 = methDec.getUniqueName().toString() + "@" + type.toString();
				logger.warn("is local type?: " + local2);
				def = JavaModel.getInstance().getClassDef(new JavaName(local2));
				if (def != null)
					return def.getClassType();
				clsDef = methDec.getClassDef();
			}
		}
		return null;
	}

	/**
	 * An unbounded "?" is left empty; "extends" adds the solved bound as an upper bound, "super"
	 * as a lower one.
	 */
	private static void addWildcardBounds(WildcardType type, JavaWildcardType wildcard, ClassDef classDef, List<FormalPar> formalPars) {
		if (type.getBound() != null) {
			Type bound = solve(type.getBound(), (JavaClassDef) classDef, formalPars);
			if (type.isUpperBound())
				wildcard.add(bound);
			else
				wildcard.addLower(bound);
		}
	}

	/**
	 * Qualified names are looked up directly; otherwise single-type imports that are annotations
	 * come first, then the current package, then java.lang and all other imports.
	 */
	public static Type solveAnnotation(String name, JavaClassDef cls) {
		logger.warn("solve annotation " + name);
		logger.warn(cls.getUniqueName().toString() + ":" + cls.getId());
		logger.warn("import: " + cls.getImport().toString());

		if (NameUtility.isQualified(name))
			return JavaModel.getInstance().getType(new JavaName(name));
		else {
			Type type = null;
			type = findAnnotationType(getAllQualifiedTypesImported(cls), name);
			if (type == null && isSimpleTypeInPackageOfCurrentClass(name, cls)) {
				type = JavaModel.getInstance().getType(new JavaName(cls.getNameSpace() + "." + name));
			}

			if (type == null)
				type = findAnnotationType(getAllTypesImported(cls), name);

			return type;
		}
	}

	/**
	 * Finds the type that a name refers to from within the given class.
	 * 
	 * @param name
	 *            the type name, simple or qualified
	 * @param cls
	 *            the class in which the name is used
	 * @return the type found, or null
	 */
	public static Type solveNameInClass(String name, JavaClassDef cls) {
		logger.warn("---*BUSCANDO TYPE: " + name + " in " + cls.getUniqueName().toString());
		JavaName jname = new JavaName(name);
		Type result = null;
		if (!NameUtility.isQualified(name)) {
			logger.warn("looking up in imported qualified types");
			// First pass over single-type imports; an imported nested type such as p.Map$Entry is
			// compared by the name getTypeName derives, then by its dotted form, then its own
			// nested types are searched.
			for (Type typ : getAllQualifiedTypesImported(cls)) {
				if (typ.getUniqueName().toString().indexOf('$') > 0) {
					logger.warn("Contains $: " + typ.getUniqueName().toString());
					String dollarName = NameUtility.getTypeName(typ.getUniqueName().toString());
					logger.warn("Dollar name: " + dollarName);
					logger.warn("check: " + name);
					if (dollarName.compareTo(name) == 0) {
						logger.warn("found: " + typ.getUniqueName().toString());
						result = typ;
						break;
					}
					String auxName = dollarName.replace('$', '.');
					logger.warn("Replaced name: " + auxName);

					if (NameUtility.getTypeName(auxName).compareTo(jname.toString()) == 0) {
						result = typ;
						break;
					}

					for (Type varType : recursiveNestedClasses((JavaClassDef) typ.getClassDef())) {
						String varName = NameUtility.getTypeName(varType.getUniqueName().toString());
						logger.warn("inside name:" + varName);
						if (varName.compareTo(dollarName) == 0) {
							result = varType;
							// The break leaves only the inner loop, so the scan goes on to further
							// imports and a later match can replace this one.
							break;
						}
					}

				}

				// For a top-level import, its nested types are compared by the name getTypeName
				// derives from their unique names.
				if (typ.getUniqueName().toString().indexOf('$') < 0) {
					for (Type varType : recursiveNestedClasses((JavaClassDef) typ.getClassDef())) {
						String varName = NameUtility.getTypeName(varType.getUniqueName().toString());
						logger.warn("inside name:" + varName);
						if (varName.compareTo(name) == 0) {
							result = varType;
							break;
						}
					}
				}

				// A top-level import with the exact simple name ends the scan.
				if (typ.getName().toString().compareTo(jname.toString()) == 0) {
					if (typ.getUniqueName().toString().indexOf('$') < 0) {
						result = typ;
						break;
					}
				}
			}

			logger.warn("not qualified");
			// Next the current package, then member classes of cls, then java.lang and on-demand
			// imports.
			if (result == null)
				if (isSimpleTypeInPackageOfCurrentClass(name, cls)) {
					result = JavaModel.getInstance().getType(new JavaName(cls.getNameSpace() + "." + name));
				}

			// Ojo: el nombre interno podría no existir !!!
			if (result == null && cls.hasInnerClassWithName(name)) {
				JavaClassDef cs = cls.getInnerClassWithName(name);
				result = cs.getClassType();
			}

			if (result == null) {
				logger.warn("looking up in imported types from imports on demand");
				for (Type typ : getAllTypesImported(cls)) {

					if (typ.getUniqueName().toString().indexOf('$') > 0) {
						logger.warn("Contains $: " + typ.getUniqueName().toString());
						String dollarName = NameUtility.getTypeName(typ.getUniqueName().toString());
						logger.warn("Dollar name: " + dollarName);
						if (dollarName.compareTo(name) == 0) {
							result = typ;
							break;
						}

						String auxName = dollarName.replace('$', '.');
						logger.warn("Replaced name: " + auxName);
						if (auxName.compareTo(jname.toString()) == 0) {
							result = typ;
							break;
						}
					}

					if (typ.getName().toString().compareTo(jname.toString()) == 0) {
						if (typ.getUniqueName().toString().indexOf('$') < 0) {
							logger.warn("get name: " + typ.getName().toString());
							logger.warn("unique name: " + typ.getUniqueName().toString());
							logger.warn("name utility: " + NameUtility.getTypeName(typ.getUniqueName().toString()));
							logger.warn("name: " + jname.toString());
							result = typ;
							break;
						}
					}
				}
			}
			// Last, member classes of direct ancestors by simple name; the break leaves only the
			// inner loop, so later ancestors are still scanned.
			if (result == null) {
				Iterator<JavaClassDef> it1 = (new ArrayList(cls.getDirectAncestors())).iterator();
				while (it1.hasNext()) {
					JavaClassDef ancestor = it1.next();
					Iterator<JavaClassDef> it2 = (ancestor.getInnerClasses()).iterator();
					while (it2.hasNext()) {
						ClassDef ancestor2 = it2.next();
						if (ancestor2.getName().toString().compareTo(name) == 0) {
							result = ((JavaClassDef) ancestor2).getClassType();
							break;
						}
					}
				}
			}
		} else
			result = JavaModel.getInstance().getType(jname);
		if (result != null) {
			logger.warn("Solved to " + result.getUniqueName().toString());
		}
		return result;
	}

	/**
	 * Returns the enum constant attribute itself, not a type, matching the exact name among cls's
	 * attributes, or null.
	 */
	public static Entity solveEnum(String name, JavaClassDef cls) {
		logger.warn("---BUSCANDO TYPE ENUM: " + name + " in " + cls.getUniqueName().toString());
		logger.warn("Buscando: " + new JavaName(cls.getUniqueName().toString() + "." + name).toString());
		for (AttDec a: cls.getAttributes()) {
			if (a instanceof JavaEnumConstant) {
				if (a.getName().toString().equals(name))
					return a;
			}
		}
		return null;
	}

	/**
	 * Same sources and order as getAllTypesImported, grouped by simple name so types sharing a
	 * simple name sit in one list in insertion order.
	 */
	private static Map<String, List<Type>> getAllTypesImportedBis(JavaClassDef classDef) {
		List<JavaImport> imports = classDef.getImport();
		Map<String, List<Type>> result = new HashMap<String, List<Type>>();

		JavaPackage pack = (JavaPackage) JavaModel.getInstance().getNameSpace(new JavaName("java.lang"));

		for (ClassDef typeDef : pack.getClassDef()) {
			if (((JavaClassDef) typeDef).getClassType() != null) {
				addTypeInList(result, ((JavaClassDef) typeDef).getClassType());
				recursiveNestedClassesBis(result, (JavaClassDef) typeDef.getClassType().getClassDef());

			}
		}

		List<JavaImport> imports_cp = new ArrayList<JavaImport>();
		imports_cp.addAll(imports);
		for (JavaImport imp : imports_cp) {
			if (imp.getPackage() != null) {
				if (imp.isQualified()) {
					addTypeInList(result, imp.getType());
					recursiveNestedClassesBis(result, (JavaClassDef) imp.getType().getClassDef());
				} else if (!imp.isStatic()) {
					for (ClassDef typeDef : imp.getPackage().getClassDef()) {
						if (((JavaClassDef) typeDef).getClassType() != null) {
							addTypeInList(result, ((JavaClassDef) typeDef).getClassType());
							recursiveNestedClassesBis(result, (JavaClassDef) typeDef.getClassType().getClassDef());
						}
					}
				} else {
					addTypeInList(result, imp.getType());
					recursiveNestedClassesBis(result, (JavaClassDef) imp.getType().getClassDef());
				}

			}

		}

		return result;
	}

	/**
	 * For example, two imported types both named List go into one list under the key "List", the
	 * first added first.
	 */
	private static void addTypeInList(Map<String, List<Type>> map, Type type) {
		if (map.containsKey(type.getName().toString())) {
			map.get(type.getName().toString()).add(type);
		} else {
			List<Type> types = new LinkedList<>();
			types.add(type);
			map.put(type.getName().toString(), types);
		}
	}

	/**
	 * Same traversal as recursiveNestedClasses, skipping anonymous classes and their contents, but
	 * filling the map instead of a list.
	 */
	private static void recursiveNestedClassesBis(Map<String, List<Type>> map, JavaClassDef classDef) {
		if (classDef.hasInnerClasses()) {
			for (JavaClassDef inner : classDef.getInnerClasses()) {
				if (!inner.isAnonymousClass()) {
					addTypeInList(map, inner.getClassType());
					recursiveNestedClassesBis(map, inner);
				}
			}
		}
	}

}
