/*
 * Builds the model of a method, constructor or annotation member from a JDT declaration. It
 * creates the generic type parameters first, because solving the return type may need them, then
 * picks a routine for a void return and a function otherwise. Next it links the type parameters,
 * solves their bounds, adds the formal arguments and registers the argument and return types in
 * the shared JavaModel. If the owning class already holds a method with the same unique name, that
 * existing object replaces the new one. Throws clauses, or an annotation member's default value,
 * are then attached to whichever object is returned.
 */
package telvarix.construct.source.creation;

import java.util.ArrayList;
import java.util.List;

import telvarix.construct.source.ast.JavaASTVisitor;
import telvarix.construct.source.solve.SolveType;
import telvarix.core.JavaModel;
import telvarix.core.JavaName;
import telvarix.construct.binary.UtilityBinaryClass;
import telvarix.construct.source.NameUtility;
import telvarix.core.classdef.JavaAnnotation;
import telvarix.core.classdef.JavaArrayType;
import telvarix.core.classdef.JavaClassDef;
import telvarix.core.classdef.JavaDecoratorType;
import telvarix.core.classdef.JavaGenericArrayType;
import telvarix.core.classdef.JavaType;
import telvarix.core.classdef.primitivetypes.JavaVoidType;
import telvarix.core.entity.JavaFunctionDec;
import telvarix.core.entity.JavaRoutineDec;
import telvarix.core.entity.JavaThrows;
import telvarix.core.genericity.JavaBoundS;

import moon.core.classdef.ClassDef;
import moon.core.classdef.FormalArgument;
import moon.core.classdef.MethDec;
import moon.core.classdef.Type;
import moon.core.expression.constant.ManifestConstant;
import moon.core.genericity.FormalPar;

import org.apache.log4j.Logger;
import org.eclipse.jdt.core.dom.AnnotationTypeMemberDeclaration;
import org.eclipse.jdt.core.dom.ArrayType;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.Name;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.TypeParameter;

public class JavaMethDecFactory {

    public static Logger logger = Logger.getLogger(JavaMethDecFactory.class);

    /**
     * create a {@link JavaFunctionDec} or {@link JavaRoutineDec} from
     * {@link MethodDeclaration}
     *
     * @param md       {@link MethodDeclaration} information from AST
     * @param line     line of the declaration
     * @param column   column of the declaration
     * @param classDef class that owns the method
     * @param visitor  visitor giving line and column of AST nodes
     * @return {@link MethDec} created
     */
    public static MethDec create(MethodDeclaration md, int line, int column, ClassDef classDef, JavaASTVisitor visitor) {
        Type returnType = null;
        String name = md.getName().toString();
        logger.warn("Cargando nombre de método: " + name + " in " + classDef.getName().toString());
        boolean qualified;
        int dims;
        Type type = null;
        qualified = false;
        if (!md.isConstructor()) {
            // Constructors have no return type node, so qualified stays false for them. Later it
            // is also passed when transforming the argument types.
            qualified = NameUtility.isQualified(md.getReturnType2().toString());
        }
        List formalPars = new ArrayList();
        List<TypeParameter> paramList = md.typeParameters();
        JavaBoundS fp = null;
        // Each type parameter becomes a bare JavaBoundS carrying its own line and column. These
        // must all exist before the return type is solved, because a return type such as T can
        // only be matched against them.
        for (TypeParameter bpc : paramList) {
            int pline = visitor.getLine(bpc);
            int pcolumn = visitor.getColumn(bpc);
            fp = JavaFormalParFactory.create(bpc, pline, pcolumn);
            formalPars.add(fp);
        }
        moon.core.classdef.Type mytype = null;
        dims = 0;
        if (!md.isConstructor()) {
            logger.warn("Leyendo tipo de retorno " + md.getReturnType2().toString());
            mytype = SolveType.solve(md.getReturnType2(), (JavaClassDef) classDef, formalPars);
            // When SolveType gives no result, the return type is looked up by name among the
            // method's own type parameters. For <T> T get() the return type is the T parameter.
            // For T[][] the element name T is matched and then wrapped as a generic array with 2
            // dimensions.
            if (mytype == null) {
                org.eclipse.jdt.core.dom.Type type2;
                // puede ser un array simple
                type2 = md.getReturnType2();
                if (!type2.isArrayType()) {
                    for (FormalPar jfp : (List<FormalPar>) formalPars) {
                        if (jfp.getName().toString().compareTo(type2.toString()) == 0) {
                            returnType = jfp;
                            break;
                        }
                    }
                } else {
                    for (FormalPar jbs : (List<FormalPar>) formalPars) {
                        if (jbs.getName().toString().compareTo(
                                ((ArrayType) type2).getElementType().toString()) == 0) {
                            returnType = jbs;
                            break;
                        }
                    }
                    int arrayDims = ((ArrayType) type2).getDimensions();
                    returnType = new JavaGenericArrayType((JavaBoundS) returnType, arrayDims);
                }
            } else {
                // A plain solved type is wrapped in a decorator carrying the qualified flag. A
                // type that is already decorated, or that is not a JavaType, is kept as it is.
                if (mytype instanceof JavaType && !(mytype instanceof JavaDecoratorType)) {
                    returnType = new JavaDecoratorType((JavaType) mytype, qualified);
                } else {
                    returnType = mytype;
                }
            }
        } else {
            // A constructor uses the owning class's own type as its return type, so it is built as
            // a JavaFunctionDec flagged as a constructor.
            returnType = classDef.getClassType();
        }
        MethDec jmd;
        // Only a decorator whose inner type equals the JavaVoidType instance yields a
        // JavaRoutineDec, which is built without a return type. Every other case, constructors
        // included, yields a JavaFunctionDec.
        if (returnType instanceof JavaDecoratorType && ((JavaDecoratorType) returnType).getType().equals(JavaVoidType.getInstance())) {
            jmd = new JavaRoutineDec(UtilityBinaryClass.translate(md.getModifiers()), new JavaName(name), line, column);
        } else {
            jmd = new JavaFunctionDec(UtilityBinaryClass.translate(md.getModifiers()), new JavaName(name),
                    returnType, line, column, md.isConstructor());
        }
        jmd.setClassDef(classDef);
        // A method without a body (abstract, of an interface, native) is deferred.
        jmd.setDeferred(md.getBody() == null);
        ((JavaRoutineDec) jmd).getAnnotations().addAll(
                JavaClassDefFactory.createAnnotations(md.modifiers(), (JavaClassDef) classDef, line));
        // The type parameters are linked to the method before their bounds are solved. This way
        // the bounds are resolved while each parameter already belongs to its method.
        for (FormalPar formalPar : (List<FormalPar>) formalPars) {
            formalPar.setMethDec(jmd);
            jmd.add(formalPar);
        }
        // solve the bounds of each generic parameter
        int count = 0;
        for (TypeParameter elem : paramList) {
            // The list position pairs each TypeParameter with the JavaBoundS created from it in
            // the first loop, because both lists keep declaration order. The full list is passed
            // so that a bound can refer to another parameter.
            JavaFormalParFactory.addBounds(elem, (JavaBoundS) formalPars.get(count), (JavaClassDef) classDef, formalPars);
            count++;
        }
        // process param types
        logger.warn("adding formal arguments");
        for (SingleVariableDeclaration svd : (List<SingleVariableDeclaration>) md.parameters()) {
            FormalArgument fa = JavaFormalArgumentFactory.create(svd, visitor.getLine(svd) - line,
                    visitor.getColumn(svd), (JavaClassDef) classDef, formalPars);
            logger.warn("adding formal arg: " + fa.getType().toString() + "/" + fa.getType().getName().toString() + "/" +
                    fa.getType().getUniqueName().toString());
            jmd.add(fa);
        }
        logger.warn("adding formal argument types");
        // add the param types to the model
        for (moon.core.classdef.FormalArgument fad : jmd.getFormalArgument()) {
            // Each argument's type is registered twice: once as solved, and once after
            // JavaTypeFactory.transform with dims 0 and the method-level qualified flag.
            type = fad.getType();
            JavaModel.getInstance().add(type);
            Type t = JavaTypeFactory.transform(type, dims, qualified, false);
            JavaModel.getInstance().add(t);
        }
        logger.warn("adding return type");
        // For a decorated return type, the inner type is registered in the model, not the wrapper.
        if (returnType instanceof JavaDecoratorType) {
            JavaModel.getInstance().add(((JavaDecoratorType) returnType).getType());
        } else {
            JavaModel.getInstance().add(returnType);
        }

        // reuse the method if it was added before
        for (MethDec mdtmp : classDef.getMethDec()) {
            // Methods are matched on unique name. On a match, the method built above is dropped,
            // and the throws clauses below are added to the existing object instead.
            if (mdtmp.getUniqueName().equals(jmd.getUniqueName())) {
                jmd = mdtmp;
                break;
            }
        }
        // process throw exceptions
        logger.warn("adding throws clauses...");
        for (Name elem : (List<Name>) md.thrownExceptions()) {
            logger.warn("process " + name.toString());
            // Each thrown name is resolved with the method as context. The throws entry keeps the
            // name's own line and column from the visitor.
            Type val = SolveType.solveName(elem.toString(), (JavaClassDef) classDef, jmd);
            if (jmd instanceof JavaRoutineDec) {
                logger.warn("routineDec throws " + val.getUniqueName().toString());
                ((JavaRoutineDec) jmd).add(new JavaThrows(val, visitor.getLine(elem), visitor.getColumn(elem)));
            } else {
                logger.warn("functionDec throws " + val.getUniqueName().toString());
                ((JavaFunctionDec) jmd).add(new JavaThrows(val, visitor.getLine(elem), visitor.getColumn(elem)));
            }
        }
        return jmd;
    }

    /**
     * create a {@link JavaFunctionDec} or {@link JavaRoutineDec} from
     * {@link AnnotationTypeMemberDeclaration}
     *
     * @param md       {@link AnnotationTypeMemberDeclaration} information from AST
     * @param line     line of the declaration
     * @param column   column of the declaration
     * @param classDef annotation type that owns the member
     * @param visitor  visitor giving line and column of AST nodes
     * @return {@link MethDec} created
     */
    public static MethDec create(AnnotationTypeMemberDeclaration md, int line, int column, ClassDef classDef, JavaASTVisitor visitor) {
        Type returnType = null;
        int dims = 0;
        String name = md.getName().toString();
        logger.warn("Cargando nombre de método: " + name + " in " + classDef.getName().toString());
        // Annotation members cannot declare type parameters, so the formalPars list below starts
        // empty and is passed only to satisfy SolveType's signature.
        boolean qualified = md.getType().isQualifiedType();
        MethDec jmd;
        List formalPars = new ArrayList();
        logger.warn("Leyendo tipo de retorno " + md.getType().toString());
        returnType = SolveType.solve(md.getType(), (JavaClassDef) classDef, formalPars);
        logger.warn("Resuelto el tipo de retorno: " + returnType.toString());
        if (returnType instanceof JavaType) {
            returnType = new JavaDecoratorType((JavaType) returnType, qualified);
            logger.warn(returnType.toString());
        }
        // An array member type is wrapped only if the solved type is not already an array. For
        // String[] value(), dims becomes 1, and the element type is rebuilt as a JavaArrayType, or
        // as a generic array when it is a type parameter.
        if (md.getType().isArrayType() && !((JavaDecoratorType) returnType).isArray()) {
            logger.warn("si es un array");
            dims = ((ArrayType) md.getType()).getDimensions();
            if (returnType instanceof JavaType) {
                logger.warn("java type");
                JavaArrayType at = new JavaArrayType((JavaType) returnType, dims);
                returnType = new JavaDecoratorType(at, qualified);
            } else {
                JavaGenericArrayType at = new JavaGenericArrayType((JavaBoundS) returnType, dims);
                logger.debug("añadiendo array genérico: " + at.getName());
                returnType = new JavaDecoratorType(at, qualified);
            }
        }
        // The same rule applies as for ordinary methods: only a decorated void gives a routine,
        // and everything else becomes a non-constructor function.
        if (returnType instanceof JavaDecoratorType && ((JavaDecoratorType) returnType).getType().equals(JavaVoidType.getInstance())) {
            jmd = new JavaRoutineDec(UtilityBinaryClass.translate(md.getModifiers()), new JavaName(name), line, column);
        } else {
            jmd = new JavaFunctionDec(UtilityBinaryClass.translate(md.getModifiers()), new JavaName(name),
                    returnType, line, column, false);
        }
        // An annotation member never has a body, so it is always deferred.
        jmd.setDeferred(true);
        ((JavaRoutineDec) jmd).getAnnotations().addAll(
                JavaClassDefFactory.createAnnotations(md.modifiers(), (JavaClassDef) classDef, line));
        logger.warn("fixing links");
        // VINCULA CADA FORMAL PAR CON EL MÉTODO
        for (FormalPar jbs : (List<FormalPar>) formalPars) {
            jbs.setClassDef(classDef);
            jbs.setMethDec(jmd);
            jmd.add(jbs);
            logger.warn("jbs:" + jbs.getUniqueName().toString());
            JavaModel.getInstance().add(jbs);
        }
        logger.warn("adding return type");
        // add the return type
        if (returnType instanceof JavaDecoratorType) {
            logger.warn("Adding type decorated: " + ((JavaDecoratorType) returnType).getType().getUniqueName().toString());
            logger.warn("Adding type decorated: " + ((JavaDecoratorType) returnType).toString());
            JavaModel.getInstance().add(((JavaDecoratorType) returnType).getType());
        } else {
            logger.warn("Adding type: " + returnType.getUniqueName().toString());
            JavaModel.getInstance().add(returnType);
        }
        // The class link is set only after the return type has been registered, but before the
        // lookup below compares unique names against the class's existing methods.
        jmd.setClassDef(classDef);
        // reuse the method if it was added before
        for (MethDec mdtmp : classDef.getMethDec()) {
            if (mdtmp.getUniqueName().equals(jmd.getUniqueName())) {
                jmd = mdtmp;
                break;
            }
        }
        // The default value's source text is stored as a ManifestConstant typed with the member's
        // return type, so default 5 is kept as the text 5. classDef must be a JavaAnnotation for
        // this cast to succeed.
        if (md.getDefault() != null)
            ((JavaAnnotation) classDef).addDefaultValue(jmd, new ManifestConstant(md.getDefault().toString(), returnType));
        return jmd;
    }
}
