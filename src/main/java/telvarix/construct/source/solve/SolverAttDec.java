/*
 * Resolves an attribute name, as seen from a class, to its JavaAttDec declaration. The pool of
 * attributes is gathered from the scope's getShortFlattened properties. For an anonymous class it
 * also takes getAttributes from each enclosing class, and for an inner class it takes the outer
 * class's flattened properties. Matches are found by exact name, and a single match wins outright.
 * With several matches, one declared in the scope itself is preferred, otherwise the first match
 * found.
 */
package telvarix.construct.source.solve;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import telvarix.core.classdef.JavaClassDef;
import telvarix.core.entity.JavaAttDec;

import moon.core.classdef.AttDec;
import moon.core.classdef.Property;

import org.apache.log4j.Logger;

public class SolverAttDec {
	public static Logger logger = Logger.getLogger(SolverAttDec.class);
	
	/**
	 * Returns null when no attribute has the name; only AttDec entries from the flattened lists
	 * enter the pool, so methods with the same name never match.
	 */
	public static JavaAttDec search(String name, JavaClassDef scope){
		List ordinaryEntities = scope.getShortFlattened();	
		//anadiendo atributos de la clase e interfaces que
		//se utilizan en la clase exterior
		List attributes=new ArrayList();
		addAttributes(ordinaryEntities,attributes);				
		// Only acts for anonymous scopes; it starts from the scope itself, so the scope's own
		// attributes can be added a second time and one field may yield two candidates.
		addAttributesFromOuterClasses(attributes, scope);
		
		if(scope.isInnerClass()){
			//anadira los atributos de la clase exterior
			ordinaryEntities = scope.getOuterClass().getShortFlattened();
			addAttributes(ordinaryEntities,attributes);
		}
		List candidates = new ArrayList();	
		Iterator it = attributes.iterator();
		while(it.hasNext()){
			// Names are compared as strings with compareTo, so matching is exact and
			// case-sensitive; types are not compared.
			AttDec a = (AttDec)it.next();
			//TODO falta revisar los tipos de retorno
			if(a.getName().toString().compareTo(name)==0)
				candidates.add((JavaAttDec)a);
		}
		logger.warn("SolverAttDec candidates: " + candidates.toString());
		if (candidates.size() == 0){
			logger.warn("attribute not found "+name);
			return null;
		}
			
		if (candidates.size() == 1){
			logger.warn("just one: " + ((JavaAttDec)candidates.get(0)).getUniqueName().toString());
			return (JavaAttDec)candidates.get(0);	
		}
		//seleccionando el candidato con 
		//el resolutor mas cercano
		Iterator itc=candidates.iterator();
		// Identity comparison: a candidate wins only if its declaring JavaClassDef is the very
		// scope object, e.g. a field shadowing an outer one.
		while(itc.hasNext()){
			JavaAttDec candidate=(JavaAttDec)itc.next();
			if(candidate.getClassDef()==scope)
				return candidate;
		}
		return (JavaAttDec)candidates.get(0);	
	}
	
	private static void addAttributes(List listFlattened,List ordinaryEntities){
		Iterator it = listFlattened.iterator();
		while(it.hasNext()){
			Property p=(Property)it.next(); 
			if(p instanceof AttDec)
				ordinaryEntities.add((AttDec)p);
		}		
	}
	
	//incluye los atributos visibles del resto de las clases externas 
	private static void addAttributesFromOuterClasses(List ordinaryEntities, JavaClassDef scope){
		// Non-anonymous scopes get nothing here; their outer attributes come only through the
		// inner-class step in search.
		if(!scope.isAnonymousClass())
			return;
		else{
			JavaClassDef outerClass=scope;
			// Climbs through inner, local and anonymous nesting until a top-level class ends the
			// walk with null.
			while(outerClass!=null){
				ordinaryEntities.addAll(outerClass.getAttributes());
				if(outerClass.isInnerClass())
					outerClass=outerClass.getOuterClass();
				else if(outerClass.isLocalClass())
					outerClass=(JavaClassDef)outerClass.getContainerMethDec().getClassDef();
				else if(outerClass.isAnonymousClass())
					outerClass=(JavaClassDef)outerClass.getContainerMethDec().getClassDef();
				else
					outerClass=null;
			}
		}
	}
	
}
