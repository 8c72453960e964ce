/*
 * Finds the local variable or formal argument that a name, or a JDT declaration node, refers to
 * inside a MethDec. Each search scans dec.getLocalDecs(), keeps entries whose name matches and,
 * for the declaration forms, whose type text matches. The position used is initialLine plus the
 * method's own line. findLocalDec then picks the candidate whose declaration line is closest to
 * that position. The String form also looks at the enclosing method's locals for anonymous
 * classes, and at formal arguments when no local is found.
 */
package telvarix.construct.source.solve;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import telvarix.core.JavaName;
import telvarix.construct.source.NameUtility;
import telvarix.core.classdef.JavaArrayType;
import telvarix.core.classdef.JavaClassDef;
import telvarix.core.classdef.JavaDecoratorType;
import telvarix.core.classdef.JavaType;
import telvarix.core.entity.JavaLocalDec;

import moon.core.classdef.FormalArgument;
import moon.core.classdef.LocalDec;
import moon.core.classdef.MethDec;
import moon.core.entity.Entity;

import org.apache.log4j.Logger;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;

public class SolverLocalDec {

	public static Logger logger = Logger.getLogger(SolverLocalDec.class);
	
	/**
	 * A local matches by name and by any one of three type forms: the type's name, its full
	 * toString, or its type code compared with the last dotted segment.
	 */
	public static JavaLocalDec search(SingleVariableDeclaration vdf, 
			MethDec dec, int initialLine){
		
		Type type = vdf.getType();
		SimpleName name = vdf.getName();
		List candidates = new ArrayList();
		List localDeclarations = dec.getLocalDecs();
		logger.warn("method: "+dec.getUniqueName().toString());
		logger.warn("ld name: " + name + " ld type: " + type.toString());
		// Keeps the text after the last dot, so "java.util.List" gives "List"; a name without a
		// dot, or one starting with a dot, is used whole.
		int pointAt = type.toString().lastIndexOf(".");
		String text = type.toString();
		if(pointAt > 0)
			text = type.toString().substring(pointAt+1);
		logger.warn("text: " + text);
		Iterator it = localDeclarations.iterator();
		while(it.hasNext()){
			LocalDec ld = (LocalDec)it.next();
			logger.warn("local dec in method: " +ld.toString() + ":" +
					ld.getType().getName().toString() + ":" + ld.getType().getTypeCode());
			if(ld.getName().compareTo(new JavaName(name.toString()))==0)
				if((ld.getType().getName().compareTo(new JavaName(type.toString()))==0||
						ld.getType().toString().compareTo(type.toString())==0 ||
						ld.getType().getTypeCode().compareTo(text)==0)){
					int localLine=(int)ld.getLine();
					int line = initialLine+(int)dec.getLine();
					if(line>=localLine)
						candidates.add(ld);
				}
		}
		
		if(candidates.size()>0){
			logger.warn("Local dec candidates: " + candidates.toString());
			// Several candidates arise when the same name is redeclared in separate blocks; the
			// nearest declaration line is taken.
			LocalDec out = findLocalDec(candidates,initialLine+(int)dec.getLine());	
			return (JavaLocalDec)out;
		}else{
			logger.warn("****************** NOT FOUND: ");
			return null;
		}	
	}
	
	//se usa para obtener el tipo de una variable
	public static Entity search(String name, MethDec dec,  int initialLine){
		// Returns an Entity, which is a LocalDec when one is found, else a FormalArgument, else
		// null.
		logger.warn("search local in :" + dec.getUniqueName().toString());
		logger.warn("method line :" + dec.getLine());
		List localDeclarations = dec.getLocalDecs();
		logger.warn("Tama\u00f1o de variables locales: " + localDeclarations.size());
		Iterator it = localDeclarations.iterator();
		List candidates=new ArrayList();
		//buscando variables locales de un metodo que contenga atributos anonimas
		if(((JavaClassDef)dec.getClassDef()).isAnonymousClass()){
			// Locals of the method that contains the anonymous class are visible too, bounded by
			// the same line position computed from dec.
			MethDec outerMethDec=((JavaClassDef)dec.getClassDef()).getContainerMethDec();
			if(outerMethDec!=null){
				Iterator innerIt=outerMethDec.getLocalDecs().iterator();
				while(innerIt.hasNext()){
					LocalDec localDeclaration=(LocalDec)innerIt.next();
					if(localDeclaration.getName().compareTo(new JavaName(name))==0){
						int localLine=(int)localDeclaration.getLine();
						int line = initialLine+(int)dec.getLine();
						if(line>=localLine)
							candidates.add(localDeclaration);
					}
				}
			}
		}
		
		//busca variables locales del metodo
		while(it.hasNext()){
			LocalDec ld = (LocalDec)it.next();
			logger.warn("Comparing: " + ld.getName() + " (local dec) /" + name);
			logger.warn((initialLine+(int)dec.getLine()) + " comparado " + ld.getLine());
			if(ld.getName().compareTo(new JavaName(name))==0){
				int localLine=(int)ld.getLine();
				int line = initialLine+(int)dec.getLine();
				if(line>=localLine)
					candidates.add(ld);
			}
		}	
		// Locals take precedence; formal arguments are searched only when no local qualifies.
		if(candidates.size()>0){
			logger.warn("Local dec candidates: " + candidates.toString());
			LocalDec out = findLocalDec(candidates,initialLine+(int)dec.getLine());	
			logger.warn("found local dec " + name +" with type " + out.getType());
			return out;
		}else{
			//buscando entre los argumentos formales del metodo
			List formalArgument=dec.getFormalArgument();
			logger.warn("Tama" + (char)241 + "o de argumentos formales: " + formalArgument.size());
			// Formal arguments are matched by name alone, with no line check, and the first match
			// is returned.
			it=formalArgument.iterator();
			while(it.hasNext()){
				FormalArgument myFormalArgument=(FormalArgument)it.next();
				logger.warn("Type of formal arg: " + myFormalArgument.getName()+" - "
						+myFormalArgument.getType().toString());
				logger.warn(name);
				if(myFormalArgument.getName().compareTo(new JavaName(name))==0){
					logger.warn("Type of formal arg: " + myFormalArgument.getName()+" - "
							+myFormalArgument.getType().toString());
					return myFormalArgument;
				}
			}
		}
			
		logger.warn("****************** NOT FOUND: ");
		return null;
	}
	
	//TODO  no esta bien del todo
	//puede ser mejorado considerando declaraciones dentro de un 
	//mismo bloque (como el bloque else y if tienen la misma linea 
	//hay problemas) . Falta considerar los ids
	private static LocalDec findLocalDec(List candidates, int initialLine){
		Iterator it=candidates.iterator();
		LocalDec bestCand=null;
		int localDistance = 10000000;
		while(it.hasNext()){
			LocalDec ld=(LocalDec)it.next();
			logger.warn("ld: " + ld.getLine() + " ld.getType()  "+ ld.getType().toString() + " line " +	initialLine);
			int newDistance = Math.abs(initialLine-(int)ld.getLine());
			logger.warn("localDistance: " + newDistance);
			if(newDistance < localDistance){
				localDistance = newDistance;
				bestCand=ld;
			}			
		}	
		return bestCand;	
	}	
	
	/**
	 * Matches a VariableDeclarationFragment against the method's locals by building comparable
	 * type strings with array brackets, then picks the nearest candidate.
	 */
	@SuppressWarnings("deprecation")
	public static JavaLocalDec search(Type type, VariableDeclarationFragment vdf, 
		MethDec dec, int initialLine){
		SimpleName name = vdf.getName();
		List localDeclarations = dec.getLocalDecs();
		List candidates = new ArrayList();
		Iterator it = localDeclarations.iterator();
		while(it.hasNext()){
			LocalDec ld = (LocalDec)it.next();
			logger.warn("local declaration: " +ld.toString());
			String formatType=null;
			// Plain types keep their text, and JDT array types already print with brackets.
			// Otherwise brackets come from NameUtility.getDimension or, when that is 0, from the
			// fragment's extra dimensions, so "int a[][]" yields "int[][]".
			if(!type.isArrayType() && !NameUtility.isArray(vdf.toString()))
				formatType=type.toString();
			else
				if(type.isArrayType())
					formatType=type.toString();
				else{
					if(NameUtility.getDimension(type.toString())>0){
						logger.warn("type:" + type.toString());
						formatType=format(type.toString(), NameUtility.getDimension(type.toString()));
					}
					else{
						logger.warn("vdf:" + vdf.getExtraDimensions());
						formatType=format(type.toString(), vdf.getExtraDimensions());
					}
					logger.warn("******"+vdf.toString() + 
							"************ Format ***"+formatType+"/"+
							NameUtility.getDimension(type.toString()+vdf.toString()));
				}
			String ldType=null;
			String ldTypeUnique=null;		
			// The array string reuses the searched type's text, not ld's own, plus ld's dimension.
			// The unique form is the element type's unique name plus brackets, e.g.
			// "java.lang.String" with dimension 2 becomes "java.lang.String[][]".
			if(isArray(ld)){
				JavaDecoratorType dt=(JavaDecoratorType)ld.getType();
				logger.warn("Instancia de array type");
				JavaArrayType jat=(JavaArrayType)dt.getType();
				ldType=format(type.toString(), jat.getDimension());
				logger.warn(ldType);
				ldTypeUnique=format(jat.getType().getUniqueName().toString(), jat.getDimension());
			}else{				
				// Nested class names use '$'; replacing it with '.' lets them equal the dotted
				// source spelling.
				ldType=ld.getType().getName().toString().replace('$','.');
				ldTypeUnique=ld.getType().getUniqueName().toString();
			}
			logger.warn("***T******** " +ldType + "***" +formatType);
			logger.warn("***T******** " +ldTypeUnique + "***" +formatType);
			logger.warn("***T******** " +ld.getName() + "***" + name.toString());
			//caso type es el siguiente...class<T extends Test> A<D1, D2>...en este caso no se puede procesar tipo
			if(ld.getType() instanceof JavaType && 
					((JavaType)ld.getType()).isParametricType()){
				if(ld.getName().compareTo(new JavaName(name.toString()))==0){
					int localLine=(int)ld.getLine();
					int line = initialLine+(int)dec.getLine();
					if(line>=localLine){
						logger.warn("encontrado: "+ld.getType().toString());
						candidates.add(ld);
					}
				}
				continue;
			}
			//normal
			if(ld.getName().compareTo(new JavaName(name.toString()))==0)
				if(ldType.compareTo(formatType)==0||ldTypeUnique.compareTo(formatType)==0){
					logger.warn("encontrado: "+ld.getType().getUniqueName().toString());
					candidates.add(ld);
					continue;
				}
			//inner class... reemplaza el primer y el segundo Node por $
			if(ldTypeUnique.indexOf('.')>0 && ldTypeUnique.indexOf('$')>0){
				logger.warn("inner class...");
				try {
					if((NameUtility.getTypeName(ldTypeUnique).compareTo(formatType.replace('.', '$')))==0){
						logger.warn("encontrado: "+ld.getType().getUniqueName().toString());				
						candidates.add(ld);
					}
				} catch (Exception e) {
					logger.error(e.toString());					
				}
			}
		}	
		if(candidates.size()>0){
			logger.warn("Local dec candidates: " + candidates.toString());
			// Uses the same offset position as the line checks, so the nearest matching
			// declaration wins.
			LocalDec out = findLocalDec(candidates,initialLine+(int)dec.getLine());	
			logger.warn("found local dec " + name +" with type " + out.getType());
			return (JavaLocalDec)out;			
		}else{
			logger.warn("****************** NOT FOUND: ");
			return null;
		}	
	}
	/**
	 * Adds dimension pairs of "[]" unless the text already has '[' past position 0. So ("String",
	 * 2) gives "String[][]", ("int[]", 3) stays "int[]", and dimension 0 leaves the name
	 * unchanged.
	 */
	private static String format(String name, int dimension){
		logger.warn("format: "+name);
		StringBuffer sb=new StringBuffer(name);
		//caso de A m[]
		if(sb.indexOf("[")>0){
		}else
			for(int i=0;i<dimension;i++)
				sb.append("[]");
		return sb.toString();
	}
	
	/**
	 * True only for a JavaDecoratorType that reports an array; the caller relies on this before
	 * casting its inner type to JavaArrayType.
	 */
	private static boolean isArray(LocalDec ld){
		if(ld.getType() instanceof JavaDecoratorType && ((JavaDecoratorType)ld.getType()).isArray())
			return true;
		return false;
	}
}
