package telvarix.construct.source.creation;

import telvarix.core.classdef.JavaArrayType;
import telvarix.core.classdef.JavaDecoratorType;
import telvarix.core.classdef.JavaGenericArrayType;
import telvarix.core.classdef.JavaType;
import telvarix.core.genericity.JavaBoundS;

import moon.core.classdef.Type;

public class JavaTypeFactory {
	
	/**
	 * Returns the type unchanged when it has no dimensions. Otherwise it wraps the type in an
	 * array type inside a JavaDecoratorType that carries whether the source wrote it qualified.
	 */
	public static Type transform(Type type, int arrayDimension, boolean qualified, boolean varargs){
		Type result=null;
		// varargs always means exactly one dimension, whatever arrayDimension was passed.
		if(varargs)
			arrayDimension=1;
		// A JavaBoundS needs JavaGenericArrayType. Any other type must be a JavaType, or the cast
		// fails.
		if(!(type instanceof JavaBoundS))
			if(arrayDimension!=0){			
				JavaArrayType myType=new JavaArrayType((JavaType)type,arrayDimension,varargs);
				result=new JavaDecoratorType(myType,qualified);
			}else
				result=type;
		else
			if(arrayDimension!=0){			
				JavaGenericArrayType myType=new JavaGenericArrayType((JavaBoundS)type,arrayDimension,varargs);
				result=new JavaDecoratorType(myType,qualified);
			}else
				result=type;						
		
		return result;
	}
}
