/*
 * Builds generic type parameter objects (JavaBoundS) from JDT TypeParameter nodes, then adds their
 * bounds to them as a separate step. The two create overloads read only the parameter's name and
 * source position. The ClassDef argument of the first overload appears only in its log message.
 * addBounds solves each declared bound, registers it in the shared JavaModel and appends it to the
 * parameter in source order.
 */
package telvarix.construct.source.creation;

import java.util.Iterator;
import java.util.List;

import telvarix.construct.source.solve.SolveType;
import telvarix.core.JavaModel;
import telvarix.core.JavaName;
import telvarix.core.classdef.JavaClassDef;
import telvarix.core.classdef.JavaDecoratorType;
import telvarix.core.classdef.JavaType;
import telvarix.core.classdef.primitivetypes.JavaPrimitiveType;
import telvarix.core.genericity.JavaBoundS;

import moon.core.classdef.ClassDef;
import moon.core.genericity.FormalPar;

import org.apache.log4j.Logger;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.TypeParameter;

public class JavaFormalParFactory {

    public static Logger logger = Logger.getLogger(JavaFormalParFactory.class);

    /**
     * create a JavaFormalPar from a {@link TypeParameter}
     *
     * @param bpc  {@link TypeParameter}
     * @param type class the formal parameter is declared in
     * @return {@link FormalPar} created
     */
    public static JavaBoundS create(TypeParameter bpc, ClassDef type, int line, int column) {
        JavaBoundS fp = null;
        // Only the name is read here, so `T extends Number` yields a bare T; its bounds must be
        // added afterwards through addBounds.
        String name = bpc.getName().toString();
        fp = new JavaBoundS(new JavaName(name), line, column);
        logger.warn("JavaBoundS: add type of formal par: " + fp.getName() + ": in class:" + type.getUniqueName());
        return fp;
    }

    /**
     * create a JavaFormalPar from a {@link TypeParameter}
     *
     * @param bpc {@link TypeParameter}
     * @return {@link FormalPar} created
     */
    public static JavaBoundS create(TypeParameter bpc, int line, int column) {
        JavaBoundS fp = null;
        String name = bpc.getName().toString();
        fp = new JavaBoundS(new JavaName(name), line, column);
        logger.warn("JavaBoundS: add type of formal par: " + fp.getName() + ": without class:");
        return fp;
    }


    /**
     * formalPars is passed to SolveType so that a bound can refer to the other type parameters in
     * the same list, as in <T, U extends T>.
     */
    public static void addBounds(TypeParameter tp, JavaBoundS fp, JavaClassDef classDef, List<FormalPar> formalPars) {
        Type jdtType;
        moon.core.classdef.Type type;
        boolean qualified;
        List paramList = tp.typeBounds();
        // An unbounded parameter such as <T> has an empty bounds list, so nothing is added to fp.
        if (paramList.size() > 0) {
            Iterator<Type> it = paramList.iterator();
            while (it.hasNext()) {
                jdtType = it.next();
                qualified = jdtType.isQualifiedType();
                type = SolveType.solve(jdtType, classDef, formalPars);
                JavaModel.getInstance().add(type);
                moon.core.classdef.Type jt = null;
                // Bounds that are type parameters or primitives are kept as they are. Any other
                // type is wrapped in a JavaDecoratorType that records whether it was written
                // qualified, such as java.lang.Number.
                if (!(type instanceof JavaBoundS) && !(type instanceof JavaPrimitiveType)) {
                    jt = new JavaDecoratorType((JavaType) type, qualified);
                } else {
                    jt = type;
                }
                logger.warn("add formal par: " + jt.toString());
                // Bounds are appended in declaration order, so <T extends Number & Comparable<T>>
                // gives fp two bounds: Number first, then Comparable.
                fp.add(jt);
            }
        }
    }

    /**
     * Solves one bound against the class alone, with no type parameter list, and appends it. fp
     * must actually be a JavaBoundS because of the cast below.
     */
    public static void addBoundsFormalParInClass(FormalPar fp, Type tp, JavaClassDef classDef) {
        moon.core.classdef.Type type;
        type = SolveType.solve(tp, classDef);
        JavaBoundS jfp = (JavaBoundS) fp;
        jfp.add(type);
    }
}
