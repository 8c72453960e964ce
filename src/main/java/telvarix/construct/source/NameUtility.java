package telvarix.construct.source;

import java.util.StringTokenizer;

import telvarix.construct.source.solve.SolveType;
import telvarix.core.JavaModel;
import telvarix.core.JavaName;
import telvarix.core.classdef.JavaClassDef;

import org.eclipse.jdt.core.dom.Type;

/**
 * This class contains helper methods for structured java type names
 */
public class NameUtility {
	

	
	/** 
	 * for given java name, whether qualified or not, get typeName name space(i.e. naming without typeName name)
	 * @param anyJavaName
	 * @throws Exception if name empty or null given
	 */
	public static String getNameSpaceName(String anyJavaName) throws Exception {
		if(anyJavaName==null || anyJavaName.length()==0) {
			throw new Exception("Name empty/null");
		}
		
		//for typeName name
		int posOfLastDot = anyJavaName.lastIndexOf('.');
		// A simple name has no namespace, so null is returned; "java.util.List" gives "java.util".
		if(posOfLastDot < 0) {
			return null;
		} else {
			return anyJavaName.substring(0, posOfLastDot);
		}
	}
	
	
	public static String getTypeNameInStaticAccess(String staticAccessName) {
		// "Math.PI" gives "Math"; a name without a dot gives null.
		int lastDotPosition = staticAccessName.lastIndexOf('.');
		if(lastDotPosition < 0) {
			return null;
		}
		return staticAccessName.substring(0, lastDotPosition);
	}
	
	public static String getPropertyNameInStaticAccess(String staticAccessName) {
		// "Math.PI" gives "PI"; a name without a dot gives null.
		int lastDotPosition = staticAccessName.lastIndexOf('.');
		if(lastDotPosition < 0) {
			return null;
		}
		return staticAccessName.substring(lastDotPosition + 1, staticAccessName.length());
	}

	public static String getTypeName(String typeFullName) {
		int lastDotPosition = typeFullName.lastIndexOf('.');
		if(lastDotPosition < 0) {
			return typeFullName;
		}
		return typeFullName.substring(lastDotPosition + 1);
	}
	
	
	/**
	 * this is not simple isQualified, this also checking
	 * if first part of qualified name is java type name
	 * @param anyJavaName
	 */
	public static boolean isQualified(String anyJavaName) {
		// isParametricQualified calls back here only with the part before '<', which holds no '<',
		// so the mutual recursion stops after one round.
		if(isParametricQualified(anyJavaName)) {
			return true;
		}
		
		// A dot at index 0 does not count, and the part before the last dot must be a namespace
		// known to JavaModel, otherwise the name is not qualified.
		if(anyJavaName.lastIndexOf('.') > 0) {
			String firstPart = anyJavaName.substring(0, anyJavaName.lastIndexOf('.'));
			//check is it namespace!!!!!!!!!!!!
			if(JavaModel.getInstance().getNameSpace(new JavaName(firstPart)) != null) {
				return true;
			}
		}
		
		
		return false;
	}
	
	/**
	 * check parametric types only
	 * @param typeFullName
	 */
	public static boolean isParametricQualified(String typeFullName) {
		int firstBracketLeft = typeFullName.indexOf('<');
		// Only the raw part is tested: "java.util.List<String>" checks "java.util.List". A '<' at
		// index 0 is ignored.
		if(firstBracketLeft > 0) {
			return isQualified(typeFullName.substring(0, firstBracketLeft));
		}
		return false;
	}
	
	
	/**
	 * array detection(likely) based on naming
	 * @param anyJavaName
	 */
	public static boolean isArray(String anyJavaName) {
		// Any name with '<' is not an array here, so "List<String>[]" gives false.
		return ((anyJavaName.contains("[")) && !anyJavaName.contains("<"));
	}

	public static int getDimension(String anyJavaName) {
		boolean isArray = true;
		int dimension = 0;
		while(isArray) {
			// Each pass cuts off the last '[' and the character before it: "int[][]" becomes
			// "int[", then "in", giving 2. A '[' at index 0 is not counted.
			if(anyJavaName.lastIndexOf("[") > 0) {
				anyJavaName = anyJavaName.substring(0, anyJavaName.lastIndexOf("[") - 1);
				dimension ++;
			} else {
				isArray = false;
			}
		}
		return dimension;
	}

	/**
	 * The leading type of a name written through its nesting: "Uno.Dos.Nombre" gives "Uno".
	 */
	public static String getTypeNameWithoutNested(String nestedName) {
		int firstDotPosition = nestedName.indexOf('.');
		return firstDotPosition < 0 ? nestedName : nestedName.substring(0, firstDotPosition);
	}

	/**
	 * The nested part of such a name: "Uno.Dos.Nombre" gives "Dos.Nombre"; empty without a dot.
	 */
	public static String getTypeNameWithNested(String nestedName) {
		int firstDotPosition = nestedName.indexOf('.');
		return firstDotPosition < 0 ? "" : nestedName.substring(firstDotPosition + 1);
	}

	public static boolean isParametric(String typeFullName) {
		if(typeFullName.indexOf('<') > 0) {
			return true;
		}
		else return false;
	}
	
	public static String getRawTypeName(String typeFullName) {
		if(typeFullName.indexOf('<') > 0) {
			return typeFullName.substring(0, typeFullName.indexOf('<'));
		} else return  typeFullName;
	}

	/**
	 * Extract simple type name(declared simply) from array type name(from declaration) for accessing
	 * to array simple type name via xref
	 * @param arrayTypeName
	 */
	public static String getArraySimpleType(String arrayTypeName) {
		// The '[' check comes first, so "a.B[]" gives "a.B"; without a bracket only the part
		// before the first dot is kept, "a.b.C" giving "a".
		if(arrayTypeName.indexOf('[') > 0) {
			return arrayTypeName.substring(0,arrayTypeName.indexOf('['));
		} 
		if(arrayTypeName.indexOf('.') > 0) {  //otherwise take the part before the first dot
			return arrayTypeName.substring(0,arrayTypeName.indexOf('.'));
		}
		return arrayTypeName;
	}

	/**
	 *   check if 'simply-named' type is part of type's
	 *   name, where type is declared(source); actually
	 *   it is used for checking is name.inner vs. is name.javaTypeName
	 *   is right by declaration(to figure out how to short name typeName in declaration)
	 */
	public static boolean isNestedName(Type typeToClassDef,
			JavaClassDef declarativeTypeClassDef) {
		//use rules; e.g. if there is/are  '.',
		String typeToClassDefInString = typeToClassDef.toString();
		if(typeToClassDefInString.indexOf('.') < 0) {
			return false;
		} else {
			//a$in.my.type
			StringTokenizer tokenizer = new StringTokenizer(typeToClassDefInString,".");
			String testingName="";
			if(tokenizer.hasMoreTokens()) {
				testingName += tokenizer.nextToken();
				if(SolveType.solveNameInClass(testingName, declarativeTypeClassDef) == null) {
					return false;
				}
			}

			while(tokenizer.hasMoreTokens()) {
				testingName += "$" + tokenizer.nextToken();
				if(SolveType.solveNameInClass(testingName, declarativeTypeClassDef) == null) {
					return false;
				}
			}
		}
		
		return true;
	}

	/**
	 * simplified implementation of nested name resolution: dots are replaced
	 * by '$' from the right until a type is found
	 * @param nestedName
	 */
	public static moon.core.classdef.Type getNestedTypeName(String nestedName) {
		//get - or simply 'solve nesting of javatypename'
		int nestingStartPosition = nestedName.lastIndexOf(".");
		
		// Dots turn into '$' from the right and stay turned: "p.Outer.Inner" tries
		// "p.Outer$Inner", then "p$Outer$Inner". A name without dots is never looked up and gives
		// null.
		while(nestingStartPosition > 0) {
			nestedName = nestedName.substring(0, nestingStartPosition) + 
					"$" + nestedName.substring(nestingStartPosition + 1, nestedName.length()); 
			//TODO if nesting contains others nestings .... special breaking condition for such cases
			moon.core.classdef.Type t = JavaModel.getInstance().getType(new JavaName(nestedName));
			if(t != null) {
				return t;
			}
			nestingStartPosition = nestedName.lastIndexOf(".");
		}
		
		return null;
	}

}
