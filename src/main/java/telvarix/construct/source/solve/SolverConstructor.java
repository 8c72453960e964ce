package telvarix.construct.source.solve;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import telvarix.core.JavaName;
import telvarix.core.classdef.JavaType;
import telvarix.core.entity.JavaArtificialEntityDefaultConstructor;
import telvarix.core.entity.JavaFunctionDec;
import telvarix.core.entity.JavaFunctionResult;
import telvarix.core.expression.JavaCallExpr;
import telvarix.core.expression.JavaCallExprCreation;
import telvarix.core.genericity.JavaBoundS;

import moon.core.classdef.ClassDef;
import moon.core.classdef.MethDec;
import moon.core.classdef.Type;
import moon.core.entity.FunctionDec;
import moon.core.expression.Expr;

import org.apache.log4j.Logger;

/**Resuelve la invocacion a un constructor a partir 
 * del tipo creado y de los argumentos de la invocacion.
 * Si no hay constructores y no hay argumentos se usa
 * un constructor por defecto artificial.
 */
public class SolverConstructor {
	public static Logger logger = Logger.getLogger(SolverConstructor.class);
	
	/**
	 * Returns a creation call for the first compatible constructor of the type's class. When
	 * nothing is compatible and there are no arguments, it uses an artificial default constructor,
	 * even if the class declares constructors with parameters. Otherwise it returns null.
	 */
	public static JavaCallExpr solver(Type type, List<Expr> arguments, ClassDef scope){
		logger.warn("solver contructor: " + type.getUniqueName().toString() + " with " + arguments.toString());
		JavaCallExpr constructor;
		MethDec result = null;
		List contructors= new ArrayList();
		List members=type.getClassDef().getMethDec();
		Iterator it=members.iterator();
		while(it.hasNext()){
			MethDec method=(MethDec)it.next();
			if(method.isConstructor()){
				List formalArgs=method.getFormalArgument();
				// An exact-arity match is tried first. If that fails, a varargs constructor is
				// tried, checking only its fixed leading parameters. For m(int, String...) only
				// the int is checked, so calls with 1, 2 or 5 arguments qualify. Every constructor
				// must be a JavaFunctionDec for this cast.
				if(formalArgs.size() == arguments.size() && checkCompatibility(method, formalArgs.size(), arguments)){
					contructors.add(method);
				}else if(((JavaFunctionDec)method).hasVarags()){
					int formalArgsLenght=formalArgs.size()-1;
					if(arguments.size()>=formalArgsLenght){
						if(checkCompatibility(method, formalArgsLenght, arguments))
							contructors.add(method);
					}
				}

			}
		}
		result = checkMostSpecific(contructors);
		
		if(result!=null){
			logger.warn("Constructor found with type." + type.getUniqueName().toString());
			logger.warn("Constructor found with type2. " + type.toString());
			JavaFunctionResult res = new JavaFunctionResult(type, 
					(FunctionDec)result);
			constructor = new JavaCallExprCreation(res, arguments);
		}else
			if(contructors.size()==0&&arguments.size()==0){
				logger.warn("No constructor and size arguments is zero");
				JavaArtificialEntityDefaultConstructor defaultConstructor=
					new JavaArtificialEntityDefaultConstructor(new JavaName(type.toString()), type, scope);
				constructor = new JavaCallExprCreation(defaultConstructor, arguments);
			}else
				constructor = null;
		return constructor;
	}

	/**
	 * Checks positions 0 to numberTest-1 only. A pair whose names both start with "Class", or where
	 * either side is a JavaBoundS, is accepted, and the remaining positions are still checked.
	 */
	private static boolean checkCompatibility(MethDec meth, int numberTest, List arguments){
		Type argType;
		Type formalType;
		for(int currentArg=0; currentArg<numberTest; currentArg++){
			formalType=meth.getFormalArgument().get(currentArg).getType();
			argType=((Expr)arguments.get(currentArg)).getType();
			logger.warn("Checking that "+argType.getName() +" is subtype of "+formalType.getName());
			//a veces los argumentos para class son genericos y concretos al
			//utilizar sin generics, por eso hago esta comparacion para medio 
			//resolver el problema de crear method dec simulated con typargumentos
			if(argType.getName().toString().startsWith("Class") && 
					formalType.getName().toString().startsWith("Class"))
				continue;
			//TODO en estos momentos el soporte a subtyperg para el caso de class esta malo
			//ademas para class la pregunt class<? extendes classweged> no funciona bien
			if(argType instanceof JavaBoundS || formalType instanceof JavaBoundS)
				continue;
		
			//Con varargs o sin ellos. Argtype type de los valores pasados para ser chequeados
			//Formaltype tipo o eltipo (en los varargs) del argumento formal
			if(!((JavaType)argType).isSubtype((JavaType)formalType)){
					logger.warn("not subtype");
					return false;
			}
				
		}	
		return true;
	}
	
	//TODO no esta implementado, se toma el primer candidato
	private static MethDec checkMostSpecific(List compatibleMethods){
		
		// With several candidates, the first in getMethDec order wins.
		if (compatibleMethods.size() >= 1)
			return (MethDec)compatibleMethods.get(0); 

		return null;
	}
	
}
