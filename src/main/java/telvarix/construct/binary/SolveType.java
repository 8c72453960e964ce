/*
 * Converts reflected Java types from compiled classes into the Type objects held by the JavaModel
 * singleton. Each of the three solve overloads dispatches on the reflected kind (parameterized,
 * type variable, generic array, wildcard, plain class) and recurses on type arguments and wildcard
 * bounds with the same context. Type variables are resolved against the context given: a class
 * definition, a method declaration with its class and outer class, or an explicit list of bounds.
 * Names still unresolved are looked up among java.lang and imported class types. Some newly built
 * parameterized, wildcard and array types are registered with the model.
 */
package telvarix.construct.binary;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import telvarix.core.JavaModel;
import telvarix.core.JavaName;
import telvarix.construct.source.NameUtility;
import telvarix.core.classdef.JavaArrayType;
import telvarix.core.classdef.JavaClassDef;
import telvarix.core.classdef.JavaGenericArrayType;
import telvarix.core.classdef.JavaImport;
import telvarix.core.classdef.JavaType;
import telvarix.core.classdef.JavaWildcardType;
import telvarix.core.genericity.JavaBoundS;

import moon.core.classdef.ClassDef;
import moon.core.classdef.ClassType;
import moon.core.classdef.MethDec;
import moon.core.classdef.Type;

import org.apache.log4j.Logger;

public class SolveType {

	public static Logger logger = Logger.getLogger(SolveType.class);
	/**
	 * Class types of java.lang, keyed by the name each class type reports; it is filled once and
	 * copied into every map getAllTypesImported builds.
	 */
	private static final Map<String, Type> TYPES_FROM_JAVA_LANG = new HashMap();

	static {
		// load java.lang classes
		List<ClassDef> libLang = JavaModel.getInstance().getNameSpace(new JavaName("java.lang")).getClassDef();
		// Runs at class initialisation, so it sees only the java.lang classes the model holds at
		// that moment; class definitions without a class type are skipped.
		for (ClassDef cdef : libLang) {
			if (cdef.getClassType() != null) {
				TYPES_FROM_JAVA_LANG.put(cdef.getClassType().getName().toString(), cdef.getClassType());
			}
		}
	}

	/**
	 * Resolves type variables against the class's formal parameters only; any exception thrown
	 * inside is logged at debug level and turned into a null result.
	 */
	public static Type solve(java.lang.reflect.Type type, JavaClassDef jcd) {

		try {
			Type ret = null;
			if (type instanceof ParameterizedType) {
				ParameterizedType ptype = (ParameterizedType) type;
				logger.debug("PARAMETERIZED TYPE: " + ptype.getRawType().getClass().getCanonicalName());
				logger.debug("RAW TYPE: " + ((Class) ptype.getRawType()).getCanonicalName());

				// If the raw type is not in the model, the call on tf below throws and the catch
				// returns null.
				JavaType tf = (JavaType) JavaModel.getInstance().getType(new JavaName(((Class) ptype.getRawType()).getCanonicalName()));
				logger.debug("TYPE FOUND: " + tf.getUniqueName());

				java.lang.reflect.Type[] args = ptype.getActualTypeArguments();

				// A fresh JavaType is built over the raw class definition and each argument is
				// solved recursively and attached in order; for example, Map<String, List<T>>
				// yields a Map type whose arguments are String and a List type over T. Without
				// arguments the raw type is returned as is.
				if (args.length != 0) {
					logger.debug("WITH ACTUAL ARGUMENTS " + tf.getUniqueName());
					JavaClassDef rawClassDef = (JavaClassDef) JavaModel.getInstance().getClassDefByName(tf.getUniqueName());
					ret = new JavaType(tf.getName(), rawClassDef);
					for (java.lang.reflect.Type t : args) {


						// A null result for an argument makes getUniqueName throw, so the whole
						// call returns null.
						Type tipoAA = solve(t, jcd);
						logger.debug("ACTUAL TYPE ARGUMENT: " + tipoAA.getUniqueName());
						((ClassType) ret).addRealParameter(tipoAA);
					}

					JavaModel.getInstance().add(ret);

				} else {
					ret = tf;
				}

			} else if (type instanceof TypeVariable) {
				TypeVariable tv = ((TypeVariable) type);
				logger.debug("TYPE VARIABLE: " + tv.getName());
				String name = tv.getName();

				// A name not declared by jcd is matched against java.lang and imported class
				// types, giving null when nothing matches.
				if (jcd.hasFormalPar(new JavaName(name))) {
					ret = jcd.getFormalPar(new JavaName(name));
				} else {
					ret = getAllTypesImported(jcd).get(name);
				}

			} else if (type instanceof GenericArrayType) {
				// ret stays null, so generic arrays resolve to null in this overload.
				logger.debug("GENERIC ARRAY TYPE");


			} else if (type instanceof WildcardType) {
				logger.debug("WILCARD TYPE");
				// Wildcard bounds are not read in this overload, and the wildcard is not added to
				// the model.
				ret = JavaWildcardType.getInstance();


			} else {
				// A class is looked up first by getName(), as in "java.util.Map$Entry", then by
				// getModelName, as in "java.util.Map$Entry[]" for an array. java.lang.Object is used
				// as the last fallback.
				if (type instanceof Class) {
					// For a value that is not a Class, ret stays null and the cast below throws,
					// which the catch turns into null.
					ret = JavaModel.getInstance().getType(new JavaName(((Class) type).getName()));
				}

				if (ret == null) {
					logger.debug("not found in model");
					Class c = (Class) type;
					ret = JavaModel.getInstance().getType(new JavaName(getModelName(c)));
					if (ret == null) {
						ret = JavaModel.getInstance().getType(new JavaName("java.lang.Object"));
					}
				}
			}

			return ret;
		} catch (Exception e) {
			logger.debug("SolveType:solve:error solving the type " + type.toString());
			return null;

		}
	}

	/**
	 * Unlike the overload above, exceptions propagate to the caller, and type variables are looked
	 * up in the method, then its class, then the outer class of an inner class, and only otherwise
	 * in imports.
	 */
	public static Type solve(java.lang.reflect.Type type, MethDec dec) {

		Type ret = null;
		if (type instanceof ParameterizedType) {

			ParameterizedType ptype = (ParameterizedType) type;
			JavaType tf = null;
			// Member classes are looked up by the name preprocess builds, the same key
			// getModelName uses.
			if (((Class) ptype.getRawType()).isMemberClass()) {
				JavaName javaName = new JavaName(UtilityBinaryClass.preprocess((Class) ptype.getRawType()));
				tf = (JavaType) JavaModel.getInstance().getType(javaName);
			} else {
				tf = (JavaType) JavaModel.getInstance().getType(new JavaName(((Class) ptype.getRawType()).getCanonicalName()));
			}
			java.lang.reflect.Type[] args = ptype.getActualTypeArguments();
			if (args.length != 0) {
				// This parameterized type is not added to the model here.
				ret = new JavaType(tf.getName(), (JavaClassDef) tf.getClassDef());
				for (java.lang.reflect.Type t : args) {
					Type tipoAA = solve(t, dec);
					((ClassType) ret).addRealParameter(tipoAA);
				}
			} else {
				ret = tf;
			}
		} else if (type instanceof TypeVariable) {
			TypeVariable tv = ((TypeVariable) type);
			String name = tv.getName();
			if (dec.hasFormalPar(new JavaName(name))) {
				ret = dec.getFormalPar(new JavaName(name));
			} else if (dec.getClassDef().hasFormalPar(new JavaName(name))) {
				ret = dec.getClassDef().getFormalPar(new JavaName(name));
			} else {
				// For an inner class the imports are not consulted, so a name the outer class does
				// not declare leaves ret null.
				if (((JavaClassDef) dec.getClassDef()).isInnerClass()) {
					JavaClassDef outerClass = ((JavaClassDef) dec.getClassDef()).getOuterClass();
					if (outerClass.isGeneric() && outerClass.hasFormalPar(new JavaName(name))) {
						ret = outerClass.getFormalPar(new JavaName(name));

					}
				} else {
					ret = getAllTypesImported((JavaClassDef) dec.getClassDef()).get(name);
				}
			}
		} else if (type instanceof GenericArrayType) {

			java.lang.reflect.Type genericComponentType = ((GenericArrayType) type).getGenericComponentType();

			// A variable component yields a one-dimensional generic array over its bound, and ret
			// stays null if neither the method nor the class declares it.
			if (genericComponentType instanceof TypeVariable) {

				TypeVariable catv = (TypeVariable) genericComponentType;
				if (dec.hasFormalPar(new JavaName(catv.getName()))) {
					ret = createGenericArray((JavaBoundS) dec.getFormalPar(new JavaName(catv.getName())));
				} else if (dec.getClassDef().hasFormalPar(new JavaName(catv.getName()))) {
					ret = createGenericArray((JavaBoundS) dec.getClassDef().getFormalPar(new JavaName(catv.getName())));
				}
			} else if (genericComponentType instanceof ParameterizedType) {
				Type elementType = solve(genericComponentType, dec);
				// The dimension is read from the type's text, so List<String>[][] gives an array
				// of the solved List type with the count getDimension returns for that text.
				ret = createParameterizedArrayType(elementType, NameUtility.getDimension(type.toString()));
			} else {
				ret = JavaModel.getInstance().getType(new JavaName(type.toString()));
			}



		} else if (type instanceof WildcardType) {
			// Lower bounds take precedence; upper bounds are read only when there are none, and
			// for an unbounded "?" reflection reports Object as the upper bound.
			ret = JavaWildcardType.getInstance();
			java.lang.reflect.Type[] bounds = ((WildcardType) type).getLowerBounds();
			if (bounds.length > 0) {
				for (java.lang.reflect.Type tb : bounds) {
					((JavaWildcardType) ret).addLower(solve(tb, dec));
				}
			} else {
				bounds = ((WildcardType) type).getUpperBounds();
				if (bounds.length > 0) {
					for (java.lang.reflect.Type tb : bounds) {
						((JavaWildcardType) ret).add(solve(tb, dec));
					}
				}
			}
			JavaModel.getInstance().add(ret);
		} else {
			Class c = (Class) type;
			// Arrays and member classes are keyed by getModelName, with java.lang.Object as
			// fallback.
			ret = JavaModel.getInstance().getType(new JavaName(getModelName(c)));
			if (ret == null) {
				ret = JavaModel.getInstance().getType(new JavaName("java.lang.Object"));


			}
		}

		return ret;
	}

	/**
	 * Takes formal parameters from the bounds list instead of the method; when dt is an array the
	 * result is the model type named after dt, whatever type is, and dt is passed unchanged into
	 * every recursive call.
	 */
	public static Type solve(java.lang.reflect.Type type, MethDec dec, List<JavaBoundS> bounds, Class<?> dt) {

		Type ret = null;
		if (dt.isArray()) {
			ret = JavaModel.getInstance().getType(new JavaName(getModelName(dt)));

		} else if (type instanceof ParameterizedType) {
			ParameterizedType ptype = (ParameterizedType) type;
			JavaType tf = (JavaType) JavaModel.getInstance().getType(new JavaName(((Class) ptype.getRawType()).getCanonicalName()));

			java.lang.reflect.Type[] args = ptype.getActualTypeArguments();
			if (args.length != 0) {
				// This parameterized type is not added to the model here.
				ret = new JavaType(tf.getName(), (JavaClassDef) tf.getClassDef());
				for (java.lang.reflect.Type t : args) {
					Type tipoAA = solve(t, dec, bounds, dt);
					((ClassType) ret).addRealParameter(tipoAA);
				}
			} else {
				ret = tf;
			}
		} else if (type instanceof TypeVariable) {
			TypeVariable tv = ((TypeVariable) type);
			String name = tv.getName();
			// The method's own formal parameters are never consulted; the bounds list stands in
			// for them.
			if (hasFormalPar(bounds, name)) {
				ret = get(bounds, name);

			} else if (dec.getClassDef().hasFormalPar(new JavaName(name))) {
				ret = dec.getClassDef().getFormalPar(new JavaName(name));
			} else {
				if (((JavaClassDef) dec.getClassDef()).isInnerClass()) {
					JavaClassDef outerClass = ((JavaClassDef) dec.getClassDef()).getOuterClass();
					if (outerClass.isGeneric() && outerClass.hasFormalPar(new JavaName(name))) {
						ret = outerClass.getFormalPar(new JavaName(name));

					}
				} else {
					ret = getAllTypesImported((JavaClassDef) dec.getClassDef()).get(name);
				}
			}


		} else if (type instanceof GenericArrayType) {
			java.lang.reflect.Type genericComponentType = ((GenericArrayType) type).getGenericComponentType();


			if (genericComponentType instanceof TypeVariable) {
				TypeVariable catv = (TypeVariable) genericComponentType;
				if (hasFormalPar(bounds, catv.getName())) {
					ret = createGenericArray(get(bounds, catv.getName()));

				} else if (dec.getClassDef().hasFormalPar(new JavaName(catv.getName()))) {
					ret = createGenericArray((JavaBoundS) dec.getClassDef().getFormalPar(new JavaName(catv.getName())));
				}
			} else {
				// Any other component, including a parameterized one, is looked up by the type's
				// text.
				ret = JavaModel.getInstance().getType(new JavaName(type.toString()));
			}


		} else if (type instanceof WildcardType) {
			ret = JavaWildcardType.getInstance();
			java.lang.reflect.Type[] bounds2 = ((WildcardType) type).getLowerBounds();
			if (bounds2.length > 0) {
				for (java.lang.reflect.Type tb : bounds2) {
					((JavaWildcardType) ret).addLower(solve(tb, dec, bounds, dt));
				}
			} else {
				bounds2 = ((WildcardType) type).getUpperBounds();
				if (bounds2.length > 0) {
					for (java.lang.reflect.Type tb : bounds2) {
						((JavaWildcardType) ret).add(solve(tb, dec, bounds, dt));
					}
				}
			}
			// Registered after all bounds are attached.
			logger.debug("Adding: " + ret.getUniqueName().toString());
			JavaModel.getInstance().add(ret);
		} else {
			Class c = (Class) type;
			ret = JavaModel.getInstance().getType(new JavaName(getModelName(c)));
			if (ret == null) {
				ret = JavaModel.getInstance().getType(new JavaName("java.lang.Object"));


			}
		}

		return ret;
	}

	/**
	 * The name a class is registered under: a member class by the name preprocess builds, as in
	 * the parameterized branch of solve, and an array by its element's name and brackets.
	 */
	private static String getModelName(Class<?> c) {
		// Recurses once per dimension, so String[][] becomes "java.lang.String[][]".
		if (c.isArray())
			return getModelName(c.getComponentType()) + "[]";
		return c.isMemberClass() ? UtilityBinaryClass.preprocess(c) : c.getCanonicalName();
	}

	/**
	 * Exact, case-sensitive comparison; an empty list gives false.
	 */
	private static boolean hasFormalPar(List<JavaBoundS> bounds, String name) {

		for (JavaBoundS fp : bounds) {
			if (fp.getName().toString().compareTo(name) == 0) {
				return true;

			}
		}
		return false;
	}

	/**
	 * Returns the first bound with the name, or null, using the same comparison as hasFormalPar.
	 */
	private static JavaBoundS get(List<JavaBoundS> bounds, String name) {

		for (JavaBoundS fp : bounds) {
			if (fp.getName().toString().compareTo(name) == 0) {
				return fp;
			}
		}
		return null;
	}

	/**
	 * Always builds one dimension; a failure is logged and null returned, and the result is not
	 * added to the model.
	 */
	private static Type createGenericArray(JavaBoundS bound) {
		Type ret = null;
		try {
			ret = new JavaGenericArrayType(bound, 1);
		} catch (Exception e) {
			logger.error(e.toString());
		}
		return ret;
	}

	/**
	 * Casts the element to JavaType, so any other element type fails, is logged and gives null;
	 * only a successfully built array is added to the model.
	 */
	public static Type createParameterizedArrayType(Type type, int dim) {
		Type ret = null;
		try {
			ret = new JavaArrayType((JavaType) type, dim);
			JavaModel.getInstance().add(ret);
		} catch (Exception e) {
			logger.error(e.toString());
		}
		return ret;
	}

	/**
	 * Builds a fresh map on each call: java.lang first, then every class type of each import's
	 * package, so a later entry with the same name replaces an earlier one, including a java.lang
	 * class.
	 */
	private static Map<String, Type> getAllTypesImported(JavaClassDef jcd) {
		List<JavaImport> imports = jcd.getImport();
		Map<String, Type> types = new HashMap(10000);
		types.putAll(TYPES_FROM_JAVA_LANG); // always java.lang
		for (JavaImport i : imports) {
			List<ClassDef> list = i.getPackage().getClassDef();
			for (ClassDef cdef : list) {
				if (cdef.getClassType() != null) {
					Type jc = cdef.getClassType();
					types.put(jc.getName().toString(), jc);
				}
			}
		}
		return types;
	}
}
