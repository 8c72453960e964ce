package telvarix.construct.binary;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import telvarix.construct.binary.binaryfile.ClassFile;
import telvarix.core.JavaModel;
import telvarix.core.JavaName;
import telvarix.core.ModifierSet;
import telvarix.core.classdef.JavaAnnotation;
import telvarix.core.classdef.JavaClassDef;
import telvarix.core.classdef.JavaEnum;
import telvarix.core.classdef.JavaPackage;
import telvarix.core.classdef.JavaType;
import telvarix.core.genericity.JavaBoundS;

import moon.core.classdef.ClassDef;
import moon.core.classdef.ClassType;
import moon.core.classdef.NameSpace;

import org.apache.log4j.Logger;

/**
 * Class ClassLoader is responsible for loading a binary program or library
 * This process operates in two phases:
 * 
 * 1. Collect types and names
 * 		Basic information is collected in this process including class types,
 * 		type identifiers, and package names. 
 * 
 * 2. Collect feature type information.
 * 		Connect type abstractions and develop their respective features. 
 * 
 */
public class ClassLoader {
	/**
	 * Logger facility
	 */
	public static Logger logger = Logger.getLogger(ClassLoader.class);

	/**
	 * Java model to be constructed
	 */
	private JavaModel model;

	/**
	 * Modifies the Java model to be constructed
	 */
	private void setModel(JavaModel model) {
		this.model = model;
	}

	/**
	 * Accesses the Java model to be constructed
	 */
	private JavaModel getModel() {
		return model;
	}

	/**
	 * Class constructor
	 * @param m JavaModel constructed
	 */
	public ClassLoader(JavaModel m) {
		setModel(m);
	}

	/**
	 * Entry point to load a binary file
	 * @param cf List of class files to process
	 */
	public void load(List<ClassFile> cf) {
		// Any failure in either phase is logged and not rethrown, so the caller gets no signal
		// that loading stopped early.
		try {
			/*
			 * Order class files so that nested classes are in the end of the list.
			 */
			List<ClassFile> classes = order(cf);

			logger.debug(getClass().getName()
					+ ":load(List): First Phase: Collecting types and classes");
			loadTypesAndClassDef(classes);

			logger.debug(getClass().getName()
					+ ":load(List): Secondh Phase: Collecting features");
			loadFormalParametersAndFeatures();

		} catch (UnsatisfiedLinkError ule) {
			logger.error(getClass().getName() + ":load: "
					+ ule, ule);
		} catch (IncompatibleClassChangeError icce) {
			logger.error(getClass().getName() + ":load: "
					+ icce, icce);
		} catch (Exception ule) {
			logger.error(getClass().getName() + ":load: "
					+ ule, ule);
		}
	}

	/**
	 * Collect type and class declaration for a Java library
	 * @param classes to process
	 */

	private void loadTypesAndClassDef(List<ClassFile> classes) {

		JavaModel model = JavaModel.getInstance();

		JavaPackage jPackage = null;
		NameSpace nameSpace = null;
		ClassDef classDef = null;
		ClassType classType = null;

		/*
		 * For each class definition in the library
		 */
		try {
			// Any exception raised inside this loop is caught outside it, which ends the phase for
			// all the remaining class files.
			for (ClassFile classFile : classes) {

				/*
				 * Collect type information for the model
				 */
				nameSpace = null;
				if (classFile.hasPackageName()) {
					/*
					 * For each package, check if it has been defined The new
					 * operator triggers package registry in the model
					 */
					if (!(getModel().hasNameSpace(new JavaName(classFile
							.getPackageName())))) {
						jPackage = new JavaPackage(new JavaName(classFile
								.getPackageName()));
						getModel().add(jPackage);
						nameSpace = jPackage;
					} else {
						nameSpace = getModel().getNameSpace(
								new JavaName(classFile.getPackageName()));
					}
				}

				Class targetClass = null;
				try {
					/*
					 * Load its binary definition
					 */
					if (nameSpace != null)
						targetClass = Class.forName(nameSpace.getUniqueName()
								+ "." + classFile.getClassName());
					else
						targetClass = Class.forName(classFile.getClassName());

				} catch (ClassNotFoundException cnfe) {
					logger.error(cnfe.toString());
				} catch (UnsatisfiedLinkError ule) {
					logger.error(ule.toString());
				}

				classDef = null;
				/*
				 * Create a class definition and add it to its name space
				 */
				if (targetClass == null) {
					// A class that could not be loaded is still modelled, as a plain class
					// definition.
					classDef = new JavaClassDef(new JavaName(
							format(classFile.getClassName())), nameSpace);
				} else if (targetClass.isEnum()) {
					classDef = new JavaEnum(new JavaName(
							format(classFile.getClassName())), nameSpace);
				} else if (targetClass.isAnnotation()) {
					classDef = new JavaAnnotation(new JavaName(
							format(classFile.getClassName())), nameSpace);
				} else {
					classDef = new JavaClassDef(new JavaName(
							format(classFile.getClassName())), nameSpace);
				}

				/*
				 * Check if we have an inner class
				 */

				if (targetClass.isMemberClass()) {
					logger.debug(getClass().getName()
							+ ":load(List): member class: "
							+ targetClass.getName());
					logger.debug(getClass().getName()
							+ ":load(List): declared in outer class: "
							+ targetClass.getDeclaringClass().getName());

					// The declaring class is looked up by its binary name. It is found only if its
					// own class file was processed earlier in this loop.
					JavaClassDef outer = (JavaClassDef) JavaModel.getInstance()
							.getClassDefByName(
									new JavaName(targetClass.getDeclaringClass()
											.getName()));

					// When the declaring class is not in the model, the inner class is still
					// registered, but without a link to an outer class.
					if (outer != null) {
						logger.debug("declararing class: "
								+ (new JavaName(targetClass
										.getDeclaringClass().getName()))
										.toString());

						JavaClassDef iClassDef = (JavaClassDef) classDef;
						outer.addInnerClas(iClassDef);
						iClassDef.setOuterClass(outer);
						logger.debug("class def:"
								+ classDef.getUniqueName().toString());
					}
				}

				/*
				 * Check if we have an anonymous class
				 */
				if (targetClass.isAnonymousClass()) {
					logger.debug(getClass().getName()
							+ ":load(List): member class: "
							+ targetClass.getName());
					logger.debug(getClass().getName()
							+ ":load(List): declared in outer class: "
							+ targetClass.getEnclosingClass().getName());

					JavaClassDef outer = (JavaClassDef) model
							.getClassDefByName(new JavaName(targetClass
									.getEnclosingClass().getName()));

					if (outer != null) {
						logger.debug("declararing class: "
								+ (new JavaName(targetClass.getEnclosingClass()
										.getName())).toString());

						JavaClassDef iClassDef = (JavaClassDef) classDef;
						outer.addInnerClas(iClassDef);
						iClassDef.setOuterClass(outer);

						iClassDef.setAnonymousClass(true);
					}
				}

				if (targetClass.isLocalClass()) {
					logger.debug(getClass().getName()
							+ ":load(List): local class: "
							+ targetClass.getName());
					logger.debug(getClass().getName()
							+ ":load(List): declared in outer class: "
							+ targetClass.getEnclosingClass().getName());
				}

				// Classes without a package get no name space and are not added to any package.
				if (nameSpace != null) {
					classDef.setNameSpace(nameSpace);
					nameSpace.add(classDef);
				}

				/*
				 * For each class definition there is a class type
				 */
				classType = new JavaType(new JavaName(classFile.getClassName()),
						(JavaClassDef) classDef);

				/*
				 * Add the type and class definition to their respective
				 * registries
				 */
				logger.debug(getClass().getName() + ":load(List): add type: "
						+ classType.getUniqueName() + ":" + classType.getId()
						+ " to the model.");
				getModel().add(classType);
				getModel().add(classDef);

				/*
				 * Each class def bears its class type
				 */
				classDef.setClassType(classType);
			}
		} catch (Exception e) {

			logger.error(e.toString());
		}
	}

	/**
	 * Keeps only the part after the last '$': "Outer$Inner" becomes "Inner" and "Outer$1" becomes
	 * "1". A '$' at index 0 is ignored and the name stays whole.
	 */
	private String format(String className) {
		/*
		 * Check if class name is nested
		 */
		int i = className.lastIndexOf("$");

		if (i > 0) {
			return className.substring(i + 1);
		}

		return className;
	}

	/**
	 * Collect formal parameter and structural information for all types in the
	 * model Features and relationships
	 */
	private void loadFormalParametersAndFeatures() {
		JavaModel model = JavaModel.getInstance();
		Class targetClass;
		for (ClassDef classDef : model.getClassDef()) {

			// Failures are caught per class, so a class that cannot be loaded or linked is skipped
			// and the rest of the model is still completed.
			try {
				// The unique name of the class definition is used as the binary class name to
				// load.
				targetClass = Class.forName(classDef.getUniqueName().toString());

				// Formal parameters go first, so their bounds are already in the class definition
				// when its features are built.
				processFormalParameters(model, classDef, targetClass);
				processFeatures(classDef, targetClass);

			} catch (UnsatisfiedLinkError ule) {
				logger.debug(getClass().getName() + ":load: "
						+ ule, ule);
			} catch (ClassNotFoundException cnfe) {
				logger.debug("(ClassNotFoundException) Loading class with name... "
						+ classDef.getUniqueName() + " not available.");
				logger.debug(cnfe.toString());
			} catch (LinkageError le) {
				logger.debug("(LinkageError) Loading class with name... "
						+ classDef.getUniqueName() + " not available.");
				logger.debug(le.toString());
			}
		}
	}

	/**
	 * Create features for class definition
	 * @param classDef
	 * @param targetClass
	 */
	private void processFeatures(ClassDef classDef, Class targetClass) {
		setModifiers(classDef, UtilityBinaryClass.translate(targetClass.getModifiers()));
		addModel(targetClass, (JavaClassDef) classDef);
	}

	/**
	 * Create formal parameters for a class definition
	 * @param model
	 * @param classDef
	 * @param targetClass
	 */
	private void processFormalParameters(JavaModel model, ClassDef classDef,
			Class targetClass) {
		/*
		 * Formal parameters are added to the model if any
		 */
		if (!(targetClass.getTypeParameters().length == 0)) {

			// Each type variable becomes one bound object. For <K, V> two are created, in
			// declaration order.
			for (TypeVariable genericParameter : targetClass
					.getTypeParameters()) {

				JavaBoundS bound = new JavaBoundS(new JavaName(
						genericParameter.getName()), classDef, -1, -1);
				model.add(bound);
				classDef.add(bound);
				addBounds(genericParameter, bound, (JavaClassDef) classDef);
			}
		}
	}

	/**
	 * Create features for a class definition
	 * @param cls to process
	 * @param classDef to add features to bind to types
	 */

	private void addModel(Class cls, JavaClassDef classDef) {
		try {
			if (cls.isInterface())
				classDef.setInterface(true);

			ClassConstructor cc = new ClassConstructor();
			Annotation[] annotations = cls.getAnnotations();

			for (Annotation annotation : annotations) {
				cc.addAnnotation(annotation, classDef);
			}

			Type superclass = cls.getGenericSuperclass();

			// getGenericSuperclass returns null for interfaces and for Object, so no extends
			// relation is recorded for them.
			if (superclass != null) {
				cc.addExtends(superclass, classDef);
			}

			Type[] interfaces = cls.getGenericInterfaces();

			if (!(interfaces.length == 0)) {

				for (Type iface : interfaces) {
					cc.addImplements(iface, classDef);
				}
			}

			for (Field field : cls.getDeclaredFields()) {

				// Enum constants are reported as fields, so they are separated from ordinary
				// fields here.
				if (field.isEnumConstant()) {
					cc.addEnumConstant(field, classDef);
				} else {
					cc.add(field, classDef);
				}
			}

			// Only members declared in this class are read, because the getDeclared* calls exclude
			// inherited ones.
			for (Constructor constructor : cls.getDeclaredConstructors())
				cc.add(constructor, classDef);

			for (Method method : cls.getDeclaredMethods()) {
				cc.add(method, classDef);
			}

		} catch (TypeNotFoundException tnfe) {
			logger.error(getClass().getName() + ":addModel: in class: "
					+ classDef.getUniqueName() + " " + tnfe.toString());
		} catch (SecurityException se) {
			logger.error(se.toString());
		} catch (Exception e) {
			logger.error(e.toString());
		} catch (Error e) {
			// Errors are caught too, so a member that fails to resolve or link leaves this class
			// incomplete instead of stopping the loader.
			logger.error(e.toString());
		}
	}

	/**
	 * Create bounding contraints for a formal parameter
	 * @param typeVariable
	 * @param bound
	 * @param classDef
	 */
	private void addBounds(TypeVariable<Class<?>> typeVariable,
			JavaBoundS bound, JavaClassDef classDef) {
		// A variable such as <T extends Number & Comparable<T>> has two bounds, and each one is
		// added. An unbounded variable reports Object as its single bound.
		for (Type type : typeVariable.getBounds()) {
			bound.add(SolveType.solve(type, classDef));
		}
	}

	private void setModifiers(ClassDef classDef, int modifiers) {
		// An abstract class is marked as deferred in addition to keeping its modifier bits.
		if (ModifierSet.isAbstract(modifiers))
			classDef.setDeferred(true);
		((JavaClassDef) classDef).setModifiers(modifiers);

	}

	/**
	 * Arranges type, but leaves inner and anonymous classes at the end
	 * of the list
	 * @param list
	 * @return the ordered list of class files
	 */
	private List<ClassFile> order(List<ClassFile> list) {
		List<ClassFile> linear = new LinkedList<ClassFile>();

		// Nested classes are kept sorted by "package.ClassName" so that an outer nested class
		// precedes the classes nested in it: "p.A$B" sorts before "p.A$B$C" because it is a prefix
		// of it. Entries that compare equal are stored once, so a repeated qualified name keeps
		// only its first class file.
		SortedSet<ClassFile> nested = new TreeSet<ClassFile>(
				new Comparator<ClassFile>() {
					public int compare(ClassFile a, ClassFile b) {
						StringBuffer c1 = null;
						StringBuffer c2 = null;

						if (a.getPackageName() != null) {
							c1 = new StringBuffer(a.getPackageName()).append(
									".").append(a.getClassName());
						} else {
							c1 = new StringBuffer("<anonymous>").append(".")
									.append(a.getClassName());
						}

						if (b.getPackageName() != null) {
							c2 = new StringBuffer(b.getPackageName()).append(
									".").append(b.getClassName());
						} else {
							c2 = new StringBuffer("<anonymous>").append(".")
									.append(b.getClassName());
						}

						// A class file without a package gets the "<anonymous>" prefix, so every
						// class in the default package is ordered among the others by that prefix.
						return c1.toString().compareTo(c2.toString());
					}
				});

		JavaPackage jp = null;
		NameSpace ns = null; // name space to register class
		Class cls = null;
		for (ClassFile classFile : list) {
			/*
			 * For each class definition in the library
			 */
			try {

				/*
				 * Collect type information for the model
				 */
				ns = null;
				// Ordering also registers every package it meets in the model, so the first phase
				// finds these name spaces already defined.
				if (classFile.hasPackageName()) {
					/*
					 * For each package, check if it has been defined The new
					 * operator triggers package registry in the model
					 */
					if (!(getModel().hasNameSpace(new JavaName(classFile
							.getPackageName())))) {
						jp = new JavaPackage(new JavaName(classFile
								.getPackageName()));
						getModel().add(jp);
						ns = jp;
					} else {
						ns = getModel().getNameSpace(
								new JavaName(classFile.getPackageName()));
					}
				}

				cls = null;
				// Class.forName with a single argument also initializes the class and runs its
				// static initializers, which is why ExceptionInInitializerError is caught here.
				try {
					/*
					 * Load its binary definition
					 */
					if (ns != null)
						cls = Class.forName(ns.getUniqueName() + "."
								+ classFile.getClassName());
					else
						cls = Class.forName(classFile.getClassName());

				} catch (IncompatibleClassChangeError e) {
					logger.error("ERROR LOADING BINARY CLASS (1): "
							+ (ns != null ? ns.getUniqueName() + "." : "")
							+ classFile.getClassName());
				} catch (ClassNotFoundException e) {
					logger.error("ERROR LOADING BINARY CLASS (2): "
							+ (ns != null ? ns.getUniqueName() + "." : "")
							+ classFile.getClassName());
				} catch (NoClassDefFoundError f) {
					logger.error("ERROR LOADING BINARY CLASS (3): "
							+ (ns != null ? ns.getUniqueName() + "." : "")
							+ classFile.getClassName());
				} catch (VerifyError f) {
					logger.error(getClass().getName() + ":load: (5) "
							+ f, f);
				} catch (SecurityException f) {
					logger.error(getClass().getName() + ":load: (6) "
							+ f, f);
				} catch (ExceptionInInitializerError eiie) {
					logger.error("ExceptionInInitializerError: " + eiie.toString() + " (7) ");
				}
				// A class file that could not be loaded goes into neither list, so it is left out
				// of the result and never reaches the later phases.
				if (cls != null) {
					if (cls.isMemberClass() || cls.isAnonymousClass())
						nested.add(classFile);
					else
						linear.add(classFile);
				}

			} catch (UnsatisfiedLinkError ule) {
				logger.error("UnsatisfiedLinkError: " + ule.getMessage() + " (8) ");
			} catch (NoClassDefFoundError ndcfe) {
				logger.error("NoClassDefFoundError: " + ndcfe.getMessage() + " (9) ");
			} catch (Error f) {
				logger.error("Error: " + f.getMessage() + " (10) ");
			}

		}

		/*
		 * Return nested class definitions at the end of the list
		 */
		linear.addAll(nested);

		return linear;
	}
}
