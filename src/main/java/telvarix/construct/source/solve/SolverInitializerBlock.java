package telvarix.construct.source.solve;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import telvarix.core.classdef.JavaClassDef;
import telvarix.core.entity.JavaInitializerBlock;

import moon.core.classdef.MethDec;

public class SolverInitializerBlock {
	//buscando el bloque de inicializacion por su orden
	//solo los inicializador de bloques puede estar en mas de una clase
	//TODO en el caso muy general puede provocar problemas considerar 
	//una clase con el mismo bloque en su interior y en clases anonimas...
	public static JavaInitializerBlock solve(boolean isStatic, int order, JavaClassDef classDef) {
		JavaInitializerBlock result = null;
		List localMethDec = classDef.getMethDec();
		List localInitializer= new ArrayList();
		Iterator it=localMethDec.iterator();
		while(it.hasNext()){
			MethDec mDec=(MethDec)it.next();
			if(mDec instanceof JavaInitializerBlock)
				localInitializer.add((JavaInitializerBlock)mDec);
		}
		if(isStatic){
			it=localInitializer.iterator();
			while(it.hasNext()){
				JavaInitializerBlock iBlock=(JavaInitializerBlock)it.next();
				if(iBlock.isStatic() && order==(iBlock.getOrder()))
					return iBlock;
			}
		}else{
			it=localInitializer.iterator();
			while(it.hasNext()){
				JavaInitializerBlock iBlock=(JavaInitializerBlock)it.next();
				if(!iBlock.isStatic() && order==(iBlock.getOrder()))
					return iBlock;
			}
		}
		return result;
	}	
}
