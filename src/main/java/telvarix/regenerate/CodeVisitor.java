/*
 * Walks a MOON model of one Java source file and writes Java text into a SourceCode buffer,
 * placing most fragments at the line and column recorded in the model. visit(ClassDef) writes the
 * package and imports on the first class visit, then the class header, type parameters,
 * extends/implements clauses and the braces. visit(AttDec) and visit(MethDec) write members, and
 * method bodies go through visit(Instr) and visit(Expr). Two stacks hold the method and the
 * instruction being visited, and positioned body text goes at the method line plus the instruction
 * line. So a method must be pushed before its instructions are visited, and an instruction before
 * its expressions. getCode returns the accumulated text.
 */
package telvarix.regenerate;

import java.util.Collection;
import java.util.List;
import java.util.Stack;

import telvarix.core.JavaFile;
import telvarix.core.JavaPackageReference;
import telvarix.core.ModifierSet;
import telvarix.core.classdef.JavaAnnotation;
import telvarix.core.classdef.JavaClassDef;
import telvarix.core.classdef.JavaDecoratorType;
import telvarix.core.classdef.JavaEnum;
import telvarix.core.classdef.JavaImport;
import telvarix.core.classdef.JavaType;
import telvarix.core.classdef.primitivetypes.JavaVoidType;
import telvarix.core.comment.JavaComment;
import telvarix.core.entity.JavaAnnotationReference;
import telvarix.core.entity.JavaArtificialEntityDefaultConstructor;
import telvarix.core.entity.JavaAttDec;
import telvarix.core.entity.JavaEnumConstant;
import telvarix.core.entity.JavaFormalArgument;
import telvarix.core.entity.JavaFunctionDec;
import telvarix.core.entity.JavaFunctionResult;
import telvarix.core.entity.JavaInitializerBlock;
import telvarix.core.entity.JavaLocalDec;
import telvarix.core.entity.JavaRoutineDec;
import telvarix.core.entity.JavaThrows;
import telvarix.core.expression.JavaAssignmentExpr;
import telvarix.core.expression.JavaCallExpr;
import telvarix.core.expression.JavaCallExprArrayAccess;
import telvarix.core.expression.JavaCallExprArrayCreation;
import telvarix.core.expression.JavaCallExprArrayInitializer;
import telvarix.core.expression.JavaCallExprConditionalExpression;
import telvarix.core.expression.JavaCallExprCreation;
import telvarix.core.expression.JavaCallExprInstanceOf;
import telvarix.core.expression.JavaCallExprParenthesized;
import telvarix.core.expression.JavaManifestConstantCast;
import telvarix.core.expression.JavaManifestConstantExprParenthesized;
import telvarix.core.expression.constant.JavaTypeConstant;
import telvarix.core.expression.operation.JavaOperation;
import telvarix.core.genericity.JavaBoundS;
import telvarix.core.inheritance.JavaExtends;
import telvarix.core.instruction.JavaAssignmentInstr;
import telvarix.core.instruction.JavaCallInstr;
import telvarix.core.instruction.JavaFalseAssignmentInstr;
import telvarix.core.instruction.JavaFalseLocalDec;

import moon.core.ObjectMoon;
import moon.core.classdef.AttDec;
import moon.core.classdef.ClassDef;
import moon.core.classdef.ClassType;
import moon.core.classdef.FormalArgument;
import moon.core.classdef.MethDec;
import moon.core.classdef.NameSpace;
import moon.core.classdef.Type;
import moon.core.expression.Expr;
import moon.core.expression.constant.ManifestConstant;
import moon.core.genericity.FormalPar;
import moon.core.inheritance.InheritanceClause;
import moon.core.instruction.CompoundInstr;
import moon.core.instruction.Instr;
import moon.traverse.Visitor;

import org.apache.log4j.Logger;

/**
 * Generates Java source code
 */
public class CodeVisitor implements Visitor {

	/**
	 * One logger shared by all instances; the visit steps report their progress through it at
	 * warn, info and debug levels.
	 */
	static Logger logger = Logger.getLogger(CodeVisitor.class);

	/**
	 * A SourceCode object to build the file
	 */
	private SourceCode sourceCode;

	/**
	 * A flag that enable to identify for each class if this is the first visit to it (useful when a class is visited
	 * more than once)
	 */
	boolean firstClassVisit;

	/**
	 * The stack of methods and functions that are currently being visited
	 */

	private Stack<MethDec> currentMethDec;
	/**
	 * The stack of instuctions that are currently being visited
	 */

	private Stack<Instr> currentInstr;

	/**
	 * A visitor modifies a {@code SourceCode} object that represents the .java file that will be generated
	 * 
	 * @param sourceCode
	 *            when all the tree is visited it holds the .java file
	 */
	public CodeVisitor(SourceCode sourceCode) {
		// The buffer receives every fragment: appends with a line (and often a column) are placed
		// by position, while bare appends add text with no position.
		this.sourceCode = sourceCode;
		// Starts true so only the first visit(ClassDef) on this visitor may write the package and
		// import lines; every later class visit skips them.
		this.firstClassVisit = true;
		// Both stacks start empty, so getCurrentMethDec and getCurrentInstr return null until a
		// method or an instruction is being visited.
		this.currentMethDec = new Stack<MethDec>();
		this.currentInstr = new Stack<Instr>();
	}

	@Override
	public void begin() {
	}

	@Override
	public void end() {
	}

	public void endInnerClass() {
	}

	public void visit(NameSpace namespace) {
	}

	/**
	 * Gets the modified {@code String} which represents the full .java file in construction.
	 */
	public String getCode() {
		// Returns the text built so far, so it is meant to be read after the whole model has been
		// visited.
		return sourceCode.toString();
	}

	public void visit(ObjectMoon object) {
	}

	/**
	 * Adds a class declaration at the current location in the code
	 * 
	 * @param clazz
	 */
	public void visit(ClassDef clazz) {
		logger.warn("Visiting class: " + clazz.getName() + " en línea: " + clazz.getLine());
		JavaClassDef javaClazz = ((JavaClassDef) clazz);
		for (JavaClassDef inner : javaClazz.getInnerClasses()) {
			logger.warn("inner class: " + inner.getUniqueName().toString());
		}
		// The package line is written only when the file has a package reference that names a
		// package and the class is not inner; imports are written for top-level classes only,
		// static ones with "import static".
		if (this.firstClassVisit) {
			JavaPackageReference jpk = javaClazz.getJavaFile().getPackageReference();
			if (jpk != null)
				if (jpk.getJavaPackage() != null && !javaClazz.isInnerClass()) {
					sourceCode.append(jpk.getLine(), jpk.getColumn(), "package " + jpk.getJavaPackage().getName() + ";");
				}

			if (!javaClazz.isInnerClass()) {
				for (JavaImport javaImport : javaClazz.getImport()) {
					if (!javaImport.isStatic()) {
						sourceCode.append(javaImport.getLine(), javaImport.getColumn(), "import "
								+ javaImport.toString() + ";");

					} else {
						sourceCode.append(javaImport.getLine(), javaImport.getColumn(), "import static "
								+ javaImport.toString() + ";");
					}

				}
			}

		}

		// Cleared after the first call whatever branch ran, so if the first class visited is an
		// inner class, no later class writes the package or the imports.
		this.firstClassVisit = false;

		// Class annotations go at their own positions, each followed by a space so the modifiers
		// and keyword written after them stay separated.
		for (JavaAnnotationReference ref : javaClazz.getAnnotations()) {
			logger.warn("adding annotation: " + ref.getLine() + " " + ref.toString());
			sourceCode.append(ref.getLine(), ref.getColumn(), ref.toString() + " ");
		}

		// Interfaces whose model object is a JavaAnnotation get "@interface", and other interfaces
		// get "interface"; both pass the name through parse, so "Outer$Api" becomes "Api".
		if (javaClazz.isInterface()) {
			logger.warn("Is interface");
			if (javaClazz instanceof JavaAnnotation) {
				logger.warn(clazz.getLine() + " " + clazz.getName());
				sourceCode.append(
						clazz.getLine(),
						clazz.getColumn(),
						ModifierSet.getCode(javaClazz.getModifiers()) + "@"
								+ "interface" + " "
								+ parse(javaClazz.getName().toString()));
			} else {
				logger.warn("add...");
				sourceCode.append(
						clazz.getLine(),
						clazz.getColumn(),
						ModifierSet.getCode(javaClazz.getModifiers()) + "interface" + " "
								+ parse(clazz.getName().toString()));
			}
		} else {
			String name = null;

			// Top-level classes keep their name as is. Inner named classes, enums and annotation
			// types have everything up to the last "$" stripped by parse. Anonymous classes get no
			// header here; their body is written through visitAnonymousClass.
			if (!javaClazz.isInnerClass() && !(javaClazz instanceof JavaEnum) && !(javaClazz instanceof JavaAnnotation)) {
				sourceCode.append(
						clazz.getLine(),
						clazz.getColumn(),
						ModifierSet.getCode(javaClazz.getModifiers()) + "class" + " "
								+ clazz.getName().toString());
			} else if (!javaClazz.isAnonymousClass() && !(javaClazz instanceof JavaEnum)
					&& !(javaClazz instanceof JavaAnnotation)) {
				name = parse(clazz.getName().toString());
				sourceCode.append(
						clazz.getLine(),
						clazz.getColumn(),
						ModifierSet.getCode(javaClazz.getModifiers()) + "class" + " "
								+ name);
			}
			// Enum and annotation headers are written here for both top-level and inner types,
			// because both branches above excluded them.
			if (javaClazz instanceof JavaEnum) {
				name = parse(clazz.getName().toString());
				sourceCode.append(
						clazz.getLine(),
						clazz.getColumn(),
						ModifierSet.getCode(javaClazz.getModifiers()) + "enum" + " " + name);
			} else if (javaClazz instanceof JavaAnnotation) {
				name = parse(clazz.getName().toString());
				sourceCode.append(
						clazz.getLine(),
						clazz.getColumn(),
						ModifierSet.getCode(javaClazz.getModifiers()) + "@" + "interface"
								+ " " + name);
			}

		}

		logger.warn("¿is generic?");
		// With parameters T and U and no bounds this writes "<", "T,", "U,", then calls remove()
		// before ">" is placed at the line of U, the last parameter kept in formalPar.
		if (clazz.isGeneric()) {
			sourceCode.append(clazz.getLine(), "<");
			FormalPar formalPar = null;
			for (FormalPar fp : clazz.getFormalPars()) {
				sourceCode.append(fp.getLine(), fp.getName() + getBounds(fp) + ",");
				formalPar = fp;
			}
			sourceCode.remove();
			sourceCode.append(formalPar.getLine(), ">");
		}

		// The counters separate the first clause of each kind, which writes the keyword, from
		// later ones, which get a ", " prefix; an interface extending A and B becomes " extends A"
		// then ", B".
		int extendsClausles = 0;
		int implementsClausles = 0;
		logger.warn("class: " + clazz.getUniqueName().toString() + " with " + clazz.getInheritanceClause());
		for (InheritanceClause ic : clazz.getInheritanceClause()) {
			logger.warn("ic: " + ic.getType().getUniqueName().toString());
			if (ic instanceof JavaExtends) {
				logger.warn("extends...");
				extendsClausles++;
				// Extends clauses of enums and annotation types are counted but not written.
				if (!(javaClazz instanceof JavaEnum) && !(javaClazz instanceof JavaAnnotation)) {
					if (extendsClausles == 1)
						sourceCode.append(ic.getLine(), " extends ");

					if (extendsClausles > 1) {
						JavaDecoratorType type = null;
						// A type that is not already a JavaDecoratorType is wrapped with new
						// JavaDecoratorType(type, false) so getTypeCode can render it; the cast
						// requires every such supertype to be a JavaType.
						if (ic.getType() instanceof JavaDecoratorType) {
							type = (JavaDecoratorType) ic.getType();
						} else {
							type = new JavaDecoratorType((JavaType) ic.getType(), false);
						}
						sourceCode.append(ic.getLine(), ", " + type.getTypeCode());

					} else {
						JavaDecoratorType type = null;
						if (ic.getType() instanceof JavaDecoratorType) {
							type = (JavaDecoratorType) ic.getType();
						} else {
							type = new JavaDecoratorType((JavaType) ic.getType(), false);
						}
						sourceCode.append(ic.getLine(), type.getTypeCode());
					}
				}

			} else {
				logger.warn("implements..." + ic.getLine());
				implementsClausles++;
				if (implementsClausles == 1)
					sourceCode.append(ic.getLine(), " implements ");

				if (implementsClausles > 1) {

					// Implemented types are written with toString rather than getTypeCode, unlike
					// the extends branch.
					sourceCode.append(ic.getLine(), ", " + ic.getType().toString());
				} else {

					sourceCode.append(ic.getLine(), ic.getType().toString());
				}

			}

		}
		// "{" is a bare append that follows the header just written.
		sourceCode.append("{");

		logger.warn("***" + sourceCode);
		// The closing brace is written now, at the class end line, before any member is visited;
		// members are appended later with their own lines.
		sourceCode.append(((JavaClassDef) clazz).getEndLine(), "}");

	}

	/**
	 * Passes each comment attached to the class to appendComment, which positions it.
	 */
	public void visitComments(ClassDef clazz) {
		for (JavaComment comment : ((JavaClassDef) clazz).getComments()) {
			sourceCode.appendComment(comment);
		}
	}

	/**
	 * Same as the class overload, for the comments attached to the whole file.
	 */
	public void visitComments(JavaFile file) {

		for (JavaComment comment : file.getComments()) {
			sourceCode.appendComment(comment);
		}

	}

	/**
	 * Writes one attribute or enum constant: annotations, then either the constant with its
	 * arguments and separator, or a field declaration that may continue the previous one and may
	 * hold an anonymous class body.
	 */
	public void visit(AttDec att) {

		logger.info("Visiting attribute: " + att.getName() + ":" + att.getType().getUniqueName().toString());
		JavaAttDec javaAtt = (JavaAttDec) att;
		String modifiers = null;
		boolean isFirst = true;
		// Only the first annotation is positioned; the others follow it on the same text, each
		// with a trailing space.
		for (JavaAnnotationReference ref : javaAtt.getAnnotations()) {
			if (isFirst) {
				logger.warn("adding annotation to attribute: " + ref.getLine() + " " + ref.toString());
				sourceCode.append(ref.getLine(), ref.getColumn(), ref.toString() + " ");
				isFirst = false;
			} else {
				sourceCode.append(ref.toString() + " ");
			}

		}

		// Enum constants are written by name only, with no modifiers or type.
		if (javaAtt.getClassDef() instanceof JavaEnum && att instanceof JavaEnumConstant) {
			sourceCode
					.append(javaAtt.getLine(), javaAtt.getColumn(), javaAtt.getName().toString());
			if (((JavaEnumConstant) javaAtt).getSignature().size() > 0) {
				sourceCode.append("(");
				List<Expr> constructorparameters = ((JavaEnumConstant) javaAtt).getSignature();
				int i = 0;
				// The loop writes every argument but the last with a trailing ","; for arguments
				// a, b, c it writes "a," "b," and then "c", giving "(a,b,c)".
				for (; i < constructorparameters.size() - 1; i++) {
					sourceCode.append(constructorparameters.get(i).toString() + ",");
				}
				sourceCode.append(constructorparameters.get(i).toString());
				sourceCode.append(")");

			}
			// Position is compared with the constant count minus one: with three constants,
			// positions 0 and 1 get "," and position 2 gets ";".
			if (((JavaEnumConstant) javaAtt).getPosition() == ((JavaEnum) javaAtt.getClassDef())
					.getNumberEnumConstants() - 1) {
				sourceCode.append(";");
			} else {
				sourceCode.append(",");
			}
		} else {
			modifiers = ModifierSet.getCode(((JavaAttDec) att).getModifiers());
			String objectCode = null;
			logger.debug(att.getType().getUniqueName().toString());
			// Type text comes from the decorator when present, the bare name for a type parameter,
			// and otherwise from wrapping the JavaType in a new JavaDecoratorType.
			if (att.getType() instanceof JavaDecoratorType) {
				objectCode = ((JavaDecoratorType) att.getType()).getTypeCode();
			}
			else if (att.getType() instanceof FormalPar){
				objectCode = att.getType().getName().toString();
			}else
				objectCode = new JavaDecoratorType(((JavaType) att.getType()), false).getTypeCode();

			if (((JavaAttDec) att).hasInitializer()) {
				logger.info("with initializer");
				String initializer = ((JavaAttDec) att).getInitializer().toString();

				// An attribute without an explicit type shares the type of the declaration before
				// it, as in "int a = 1, b = 2;".
				if (javaAtt.hasExplicitType()) {

					// When the initializer holds an anonymous class, ";" is left off here and
					// added after the class body below.
					if (((JavaAttDec) att).getAnonymousClassDef() == null)
						sourceCode.append(att.getLine(), att.getColumn(), modifiers + objectCode + " " + att.getName()
								+ " " + "=" + " " + initializer + ";");
					else
						sourceCode.append(att.getLine(), att.getColumn(), modifiers + objectCode + " " + att.getName()
								+ " " + "=" + " " + initializer);
				} else {
					// For a shared-type attribute remove() is called and then only ", name =
					// initializer" is written, with no modifiers or type, at the attribute line.
					sourceCode.remove();

					if (((JavaAttDec) att).getAnonymousClassDef() == null)
						sourceCode.append(att.getLine(), ", " + att.getName() + " " + "=" + " " + initializer + ";");
					else
						sourceCode.append(att.getLine(), ", " + att.getName() + " " + "=" + " " + initializer);

				}
			} else {
				logger.info("without initializer");
				if (javaAtt.hasExplicitType())
					sourceCode.append(att.getLine(), att.getColumn(), modifiers + objectCode + " " + att.getName()
							+ ";");
				else {
					sourceCode.remove();
					sourceCode.append(att.getLine(), ", " + att.getName() + ";");
				}

			}
			// When the initializer holds an anonymous class, its body is written here and the ";"
			// left off above follows it, completing e.g. "Runnable r = new Runnable() {...};".
			if (((JavaAttDec) att).getAnonymousClassDef() != null) {
				visitAnonymousClass(((JavaAttDec) att).getAnonymousClassDef());
				sourceCode.append(";");
			}

		}

	}

	/**
	 * Writes a method, constructor or initializer block: pushes it as current method, writes
	 * annotations, header, parameters and throws clause, then either ";" or the local classes and
	 * instructions, and pops it at the end.
	 */
	public void visit(MethDec methDec) {
		logger.warn("Visiting method: " + methDec.getName() + ":" + methDec.getLine());
		// Returning before the push keeps the method stack balanced, because the pop at the end is
		// never reached.
		if (methDec.getLine() < 0)
			return;

		this.addCurrentMethDec(methDec);

		List<JavaAnnotationReference> annotations = null;

		// Anything that is not a JavaFunctionDec is cast to JavaRoutineDec here, including
		// initializer blocks.
		if (methDec instanceof JavaFunctionDec)
			annotations = ((JavaFunctionDec) methDec).getAnnotations();
		else
			annotations = ((JavaRoutineDec) methDec).getAnnotations();

		if (annotations != null) {
			boolean isFirst = true;
			for (JavaAnnotationReference ref : annotations) {
				if (isFirst) {
					sourceCode.append(ref.getLine() + methDec.getLine(), ref.getColumn(), ref.toString() + " ");
					isFirst = false;
				} else {
					sourceCode.append(ref.toString() + " ");
				}
			}
		}
		// Functions get a return type (none for constructors), routines get "void", and
		// initializer blocks use their own toString.
		if (methDec instanceof JavaFunctionDec) {
			sourceCode.append(methDec.getLine(), methDec.getColumn(),
					getTextJavaFuntionDec((JavaFunctionDec) methDec));
		} else if (methDec instanceof JavaInitializerBlock) {
			logger.warn("javaInitializerBlock");
			// Static initializer blocks are placed by line only, instance initializer blocks by
			// line and column.
			if (((JavaInitializerBlock) methDec).isStatic()) {
				logger.warn("is static " + methDec.getLine());
				sourceCode.append(methDec.getLine(), getTextInitializerBlock((JavaInitializerBlock) methDec));
			} else {
				sourceCode.append(methDec.getLine(), methDec.getColumn(),
						getTextInitializerBlock((JavaInitializerBlock) methDec));

			}
		} else
			sourceCode.append(methDec.getLine(), methDec.getColumn(), getTextJavaRoutineDec((JavaRoutineDec) methDec));

		if (!(methDec instanceof JavaInitializerBlock)) {

			sourceCode.append("(");
			
			if (methDec.getFormalArgument().size() > 0) {
				String code = "";
				StringBuilder sb = new StringBuilder();
				// Each argument becomes "[annotations] [final] type name, "; since each annotation
				// is put in front of the text built so far, annotations @A then @B yield "@B @A
				// final T x".
				for (FormalArgument arg : methDec.getFormalArgument()) {
					String objectCode = "";
					if (arg.getType() instanceof JavaDecoratorType) {
						logger.warn("formal argument decorated... " + arg.getType().toString());
						objectCode = ((JavaDecoratorType) arg.getType()).toString();
						logger.warn("formatted:" + objectCode);

					} else if (arg.getType() instanceof JavaType) {
						objectCode = new JavaDecoratorType((JavaType) arg.getType(), false).getTypeCode();

					} else {
						objectCode = arg.getType().getName().toString();
					}
					if (((JavaFormalArgument)arg).isFinal())
						objectCode = "final " + objectCode;
					
					if (((JavaFormalArgument)arg).getAnnotations().size() > 0){
						for (JavaAnnotationReference ref: ((JavaFormalArgument)arg).getAnnotations())
							objectCode = ref.toString() + " " + objectCode;
					}
					sb.append(objectCode + " " + arg.getName() + "," + " ");
				}
				if (methDec.getFormalArgument().size() > 0) {
					// Drops the trailing ", " of the last argument: "int a, String b, " becomes
					// "int a, String b".
					code = sb.substring(0, sb.length() - 2);
					
					sourceCode.append(code);
				}
			}
			sourceCode.append(")");

			this.addThrowsClause(methDec);

			// Parsed as isDeferred, or a function that is native, or a routine that is native;
			// each of these gets ";" instead of a body.
			if (methDec.isDeferred()
					|| methDec.hasReturnType()
					&& ModifierSet.isNative(((JavaFunctionDec) methDec).getModifiers())
					|| !methDec.hasReturnType()
					&& ModifierSet.isNative(((JavaRoutineDec) methDec).getModifiers())) {

				// Annotation type members may carry a default, written before the ";" as in "int
				// value() default 0;".
				if (methDec.getClassDef() instanceof JavaAnnotation) {
					JavaAnnotation annotation = (JavaAnnotation) methDec.getClassDef();
					if (annotation.hasDefaultValue(methDec)) {
						Expr defaultClause = annotation.getDefaultValue(methDec);
						sourceCode.append(" " + "default" + " " + defaultClause.toString());
					}
				}
				sourceCode.append(";");
			} else {

				// Local classes are written before the instructions of the body.
				if (methDec instanceof JavaFunctionDec) {
					for (JavaClassDef jcd : ((JavaFunctionDec) methDec).getLocalClasses()) {

						this.visitLocalClass(jcd);
					}

				} else {
					for (JavaClassDef jcd : ((JavaRoutineDec) methDec).getLocalClasses()) {
						this.visitLocalClass(jcd);
					}

				}

				for (Instr instr : methDec.getInstructions()) {
					if (instr instanceof CompoundInstr) {
						visitCompoundInstr((CompoundInstr) instr, (int) methDec.getLine());
					} else
						visit(instr);
				}
			}

		} else {

			for (JavaClassDef jcd : ((JavaRoutineDec) methDec).getLocalClasses()) {
				this.visitLocalClass(jcd);
			}

			for (Instr instr : methDec.getInstructions()) {

				if (instr instanceof CompoundInstr) {
					visitCompoundInstr((CompoundInstr) instr, (int) methDec.getLine());
				} else
					visit(instr);

			}

		}
		this.removeCurrentMethDec();

	}

	/**
	 * Flattens nested compound instructions, visiting their plain instructions depth first in
	 * source order.
	 */
	private void visitCompoundInstr(CompoundInstr compound, int line) {
		for (Instr instr : compound.getInstructions()) {
			logger.warn("intsr: " + instr.toString());
			if (instr instanceof CompoundInstr) {
				visitCompoundInstr((CompoundInstr) instr, line);
			} else
				visit(instr);
		}

	}

	public void visit(InheritanceClause ic) {
	}

	public void visit(ClassType ic) {
	}

	/**
	 * Gets the visited {@code JavaFunctionDec} java source code.
	 */
	private String getTextJavaFuntionDec(JavaFunctionDec methDec) {
		// The return type text comes from getTypeCode for decorated types and from toString
		// otherwise.
		String textReturn = null;
		if (methDec.getReturnType() instanceof JavaDecoratorType) {
			logger.warn(((JavaDecoratorType) methDec.getReturnType()).getType().getUniqueName());
			logger.warn(((JavaDecoratorType) methDec.getReturnType()).getType().getClass());
			textReturn = ((JavaDecoratorType) methDec.getReturnType()).getTypeCode();
			logger.warn("getTextJavaFunction: " + textReturn);
		} else {

			textReturn = methDec.getReturnType().toString();
			logger.warn("no java decorator type getTextJavaFunction: " + textReturn);
		}

		// Constructors get modifiers, type parameters and name, with no return type.
		if (methDec.isConstructor()) {

			return ModifierSet.getCode(methDec.getModifiers()) + getTextFormalParameters(methDec)
					+ methDec.getName().toString();
		}
		return ModifierSet.getCode(methDec.getModifiers()) + getTextFormalParameters(methDec) + textReturn + " "
				+ methDec.getName().toString();
	}

	/**
	 * Routines have no return type in the model, so the name of the void type is written in its
	 * place.
	 */
	private String getTextJavaRoutineDec(JavaRoutineDec methDec) {
		return ModifierSet.getCode(methDec.getModifiers()) + getTextFormalParameters(methDec)
				+ JavaVoidType.getInstance().getName() + " " + methDec.getName();
	}

	private String getTextInitializerBlock(JavaInitializerBlock initializer) {
		return initializer.toString();
	}

	/**
	 * Builds the type-parameter prefix: T bounded by Number and an unbounded U give "<T extends
	 * Number,U> "; a non-generic method gets "".
	 */
	private String getTextFormalParameters(MethDec methDec) {
		String code = "";
		if (methDec.isGeneric()) {
			code = "<";
			for (FormalPar generic : methDec.getFormalPar()) {

				code = code + generic.getName() + getBounds(generic) + ",";
			}

			String subCode = code.substring(0, code.length() - 1);
			code = subCode + ">" + " ";
		}
		return code;
	}

	/**
	 * For bounds A and B the loop builds " extends A & B &" and the last two characters are cut,
	 * leaving " extends A & B"; no bounds give "". Every FormalPar passed here must be a
	 * JavaBoundS.
	 */
	private String getBounds(FormalPar generic) {

		String code = "";
		String subCode = "";
		JavaBoundS boundedGeneric = (JavaBoundS) generic;
		logger.warn("formal par: " + generic.getUniqueName().toString());
		logger.warn("list bounds: " + boundedGeneric.getBounds());

		if (!boundedGeneric.getBounds().isEmpty()) {

			code = code + " " + "extends";
			for (Type bound : boundedGeneric.getBounds()) {
				String objectCode = null;
				if (bound instanceof JavaDecoratorType) {
					objectCode = ((JavaDecoratorType) bound).getTypeCode();
				} else
					objectCode = bound.getName().toString();

				code = code + " " + objectCode + " " + "&";
			}

			subCode = code.substring(0, code.length() - 2);
			return subCode;
		} else
			return code;

	}

	/**
	 * Keeps the part after the last "$": "Outer$Inner" becomes "Inner"; a name with no "$", or
	 * whose only "$" is the first character, is returned unchanged.
	 */
	private String parse(String name) {
		int index = name.lastIndexOf("$");
		if (index > 0)
			name = name.substring(index + 1, name.length());
		return name;
	}

	/**
	 * Writes " throws A,B" after the parameter list, with no space after the commas; an empty list
	 * writes nothing.
	 */
	private void addThrowsClause(MethDec methDec) {
		List throwsClause = null;
		if (methDec instanceof JavaRoutineDec)
			throwsClause = ((JavaRoutineDec) methDec).getException();
		else
			throwsClause = ((JavaFunctionDec) methDec).getException();

		if (throwsClause.size() > 0) {
			sourceCode.append(" ");
			sourceCode.append("throws");
			sourceCode.append(" ");
			
			int i = 0;
			for (JavaThrows javaThrow : (List<JavaThrows>) throwsClause) {
				if (i < throwsClause.size() - 1) {
					sourceCode.append(javaThrow.getException().toString() + ",");
				} else {
					sourceCode.append(javaThrow.getException().toString());
				}
				i++;
			}
		}

	}

	/**
	 * Opens an anonymous class body at the position of its class definition.
	 */
	public void beginAnonymousClass(JavaClassDef anonymousClassDef) {
		sourceCode.append((int) anonymousClassDef.getLine(), (int) anonymousClassDef.getColumn(), "{");
		
	}

	/**
	 * For a local class flagged as a formal argument, remove is called on the class line before
	 * the "{" is placed there.
	 */
	public void beginLocalClass(JavaClassDef localClassDef) {

		if (localClassDef.isFormalArgument()) {
			sourceCode.remove((int) localClassDef.getLine());
			sourceCode.append((int) localClassDef.getLine(), (int) localClassDef.getColumn(), "{");
		} else
			sourceCode.append((int) localClassDef.getLine(), (int) localClassDef.getColumn(), "{");

	}

	/**
	 * Closes an anonymous class body at its recorded end line and column.
	 */
	public void endAnonymousClass(JavaClassDef anonymousClassDef) {
		sourceCode.append(anonymousClassDef.getEndLine(), anonymousClassDef.getEndColumn(), "}");

	}

	/**
	 * Returns the innermost method being visited, or null when none is.
	 */
	public MethDec getCurrentMethDec() {
		if (this.currentMethDec.isEmpty())
			return null;
		else
			return this.currentMethDec.peek();
	}

	private void addCurrentMethDec(MethDec currentMethDec) {
		this.currentMethDec.push(currentMethDec);
	}

	private void removeCurrentMethDec() {
		this.currentMethDec.pop();
	}

	public Instr getCurrentInstr() {

		if (this.currentInstr.isEmpty())
			return null;
		return currentInstr.peek();
	}

	private void addCurrentInstr(Instr currentInstr) {
		this.currentInstr.push(currentInstr);
	}

	private void removeCurrentInstr() {
		this.currentInstr.pop();
	}

	/**
	 * Routes an expression to its overload; the first matching test wins, so a type that also
	 * matches ManifestConstant or JavaCallExpr reaches its own overload only because it is tested
	 * earlier.
	 */
	public void visit(Expr expr) {
		if (expr instanceof JavaTypeConstant) {
			visit((JavaTypeConstant) expr);
		} else if (expr instanceof JavaCallExprCreation) {
			visit((JavaCallExprCreation) expr);
		} else if (expr instanceof JavaAssignmentExpr) {
			visit((JavaAssignmentExpr) expr);
		} else if (expr instanceof JavaCallExprArrayAccess) {
			visit((JavaCallExprArrayAccess) expr);
		} else if (expr instanceof JavaCallExprArrayCreation) {
			visit((JavaCallExprArrayCreation) expr);
		} else if (expr instanceof JavaCallExprArrayInitializer) {
			visit((JavaCallExprArrayInitializer) expr);
		} else if (expr instanceof JavaCallExprConditionalExpression) {
			visit((JavaCallExprConditionalExpression) expr);
		} else if (expr instanceof JavaCallExprInstanceOf) {
			visit((JavaCallExprInstanceOf) expr);
		} else if (expr instanceof JavaManifestConstantExprParenthesized) {
			visit((JavaManifestConstantExprParenthesized) expr);
		} else if (expr instanceof JavaCallExprParenthesized) {
			visit((JavaCallExprParenthesized) expr);
		} else if (expr instanceof JavaManifestConstantCast) {
			visit((JavaManifestConstantCast) expr);
		} else if (expr instanceof JavaOperation) {
			visit((JavaOperation) expr);
		} else if (expr instanceof ManifestConstant) {
			sourceCode.append(expr.toString());
		} else if (expr instanceof JavaCallExpr) {
			visit((JavaCallExpr) expr);
		}

		else {
			// The fallback reads the current instruction and method, so it may only run while both
			// stacks are non-empty; positive instruction lines are offset by the method line.
			if (this.getCurrentInstr().getLine() > 0) {
				sourceCode.append(this.getCurrentMethDec().getLine() + this.getCurrentInstr().getLine(),
						expr.toString());
				

			} else {
				sourceCode.append(expr.toString());
			}
		}

	}

	/**
	 * These overloads write the expression's toString through print, so their placement follows
	 * the current instruction.
	 */
	private void visit(JavaTypeConstant expr) {
		print(expr.toString());

	}

	private void visit(JavaAssignmentExpr expr) {
		print(expr.toString());

	}

	private void visit(JavaCallExprArrayAccess expr) {
		print(expr.toString());

	}

	private void visit(JavaCallExprArrayCreation expr) {
		print(expr.toString());

	}

	private void visit(JavaCallExprArrayInitializer expr) {
		print(expr.toString());

	}

	private void visit(JavaCallExprConditionalExpression expr) {
		print(expr.toString());

	}

	private void visit(JavaCallExprInstanceOf expr) {
		print(expr.toString());

	}

	private void visit(JavaCallExprParenthesized expr) {
		print(expr.toString());

	}

	private void visit(JavaManifestConstantExprParenthesized expr) {
		print(expr.toString());

	}

	/**
	 * Unlike the other overloads, casts go straight to the buffer and are never positioned.
	 */
	private void visit(JavaManifestConstantCast expr) {
		sourceCode.append(expr.toString());

	}

	private void visit(JavaOperation expr) {
		print(expr.toString());

	}

	/**
	 * Writes an object creation: "outer.new Inner(args)" with a left side, "new Type(args)"
	 * without, then any anonymous class body.
	 */
	private void visit(JavaCallExprCreation callExprCreation) {
		if (callExprCreation.getLeftSide() != null) {
			
			visit(callExprCreation.getLeftSide());

			print(".");

			print("new");
			print(" ");
			
			// Creations backed by a constructor write the creation's type code; otherwise the
			// first element is written as it stands.
			if (callExprCreation.getFirstElement() instanceof JavaFunctionResult
					&& ((JavaFunctionResult) callExprCreation.getFirstElement()).getFunctionDec().isConstructor())
				print(callExprCreation.getType().getTypeCode().toString());
			
			else
			{
				
				print(callExprCreation.getFirstElement().toString());
			}

			if (callExprCreation.getFirstElement() instanceof JavaFunctionResult
					|| callExprCreation.getFirstElement() instanceof JavaArtificialEntityDefaultConstructor) {
				// Parentheses are written whenever the argument list is non-null, so a creation
				// with no arguments still gets "()"; after at least one argument, remove() is
				// called before ")".
				if (callExprCreation.getRealArguments() != null && callExprCreation.getRealArguments().size() >= 0) {
					sourceCode.append("(");
					for (Expr expr : callExprCreation.getRealArguments()) {
						logger.warn("param: " + expr.toString());
						this.visit(expr);
						sourceCode.append(",");
					}
					if (callExprCreation.getRealArguments().size() > 0) {
						sourceCode.remove();
					}
					sourceCode.append(")");
				}
			}

		} else {
			print("new");
			print(" ");
			if (callExprCreation.getFirstElement() instanceof JavaFunctionResult
					&& ((JavaFunctionResult) callExprCreation.getFirstElement()).getFunctionDec().isConstructor())
				print(callExprCreation.getType().getTypeCode().toString());
			else {
				// Without a left side, a creation not backed by a constructor writes the type code
				// of its first element.
				this.sourceCode.append(callExprCreation.getFirstElement().getType().getTypeCode().toString());
				
			}

			if (callExprCreation.getFirstElement() instanceof JavaFunctionResult
					|| callExprCreation.getFirstElement() instanceof JavaArtificialEntityDefaultConstructor) {
				if (callExprCreation.getRealArguments() != null && callExprCreation.getRealArguments().size() >= 0) {
					sourceCode.append("(");
					for (Expr expr : callExprCreation.getRealArguments()) {
						this.visit(expr);
						sourceCode.append(",");
					}
					if (callExprCreation.getRealArguments().size() > 0) {
						sourceCode.remove();
					}
					sourceCode.append(")");
				}
			}

		}
		// An anonymous class body is written right after the constructor arguments.
		if (callExprCreation.hasAnonymousClass()) {
			visitAnonymousClass(callExprCreation.getAnonymousClass());
		}

	}

	/**
	 * Writes a call or field access: an optional "(Type)" cast, the optional left side and ".",
	 * the name, and an argument list only when the first element is a function result.
	 */
	private void visit(JavaCallExpr callExpr) {
		
		if (callExpr.getLeftSide() != null) {
			if (callExpr.hasCastType())
				print("(" + callExpr.getCastType().getTypeCode().toString() + ")");
			visit(callExpr.getLeftSide());
			sourceCode.append(".");
			
			sourceCode.append(callExpr.getFirstElement().toString());
			if (callExpr.getFirstElement() instanceof JavaFunctionResult) {
			
				if (callExpr.getRealArguments() != null && callExpr.getRealArguments().size() >= 0) {
					sourceCode.append("(");
					for (Expr expr : callExpr.getRealArguments()) {
						this.visit(expr);
						sourceCode.append(",");
					}
					if (callExpr.getRealArguments().size() > 0) {
						sourceCode.remove();
					}
					sourceCode.append(")");
				}
			}

		} else {
			if (callExpr.hasCastType())
				print("(" + callExpr.getCastType().getTypeCode().toString() + ")");
			print(callExpr.getFirstElement().toString());
			if (callExpr.getFirstElement() instanceof JavaFunctionResult) {

				if (callExpr.getRealArguments() != null && callExpr.getRealArguments().size() >= 0) {
					sourceCode.append("(");
					for (Expr expr : callExpr.getRealArguments()) {
						this.visit(expr);
						sourceCode.append(",");
					}
					if (callExpr.getRealArguments().size() > 0) {
						sourceCode.remove();
					}
					sourceCode.append(")");
				}
			}
		}

	}

	/**
	 * Places text at method line plus instruction line when the instruction line is positive, and
	 * appends it unpositioned otherwise; both stacks must be non-empty.
	 */
	private void print(String text) {

		if (this.getCurrentInstr().getLine() > 0) {
			sourceCode.append(this.getCurrentMethDec().getLine() + this.getCurrentInstr().getLine(), text);

		} else {
			sourceCode.append(text);
		}
	}

	/**
	 * Pushes the instruction so expressions visited inside it can compute their line, dispatches
	 * by type, then pops it.
	 */
	public void visit(Instr instr) {
		logger.warn("* adding instruction: " + instr.toString());
		this.addCurrentInstr(instr);

		// JavaFalseAssignmentInstr is tested before JavaAssignmentInstr, so it is handled by its
		// own overload even when it also matches the broader check.
		if (instr instanceof JavaFalseAssignmentInstr) {
			this.visit((JavaFalseAssignmentInstr) instr);
		} else if (instr instanceof JavaAssignmentInstr) {
			this.visit((JavaAssignmentInstr) instr);
		} else if (instr instanceof JavaCallInstr) {
			this.visit((JavaCallInstr) instr);
		} else if (instr instanceof JavaFalseLocalDec) {
			this.visit((JavaFalseLocalDec) instr);
		} else {
			logger.info(instr.toString() + " line: " + instr.getLine());
			// Instructions with no dedicated overload are written whole from toString, each ending
			// with a newline.
			this.addInstrText(instr.getLine(), instr.toString());
			sourceCode.append("\n");
		}
		this.removeCurrentInstr();

	}

	/**
	 * Writes either the left side or the local declaration text (e.g. "int x"), then the operator
	 * and the right side.
	 */
	public void visit(JavaAssignmentInstr instr) {
		String code = "";
		if (instr.getJavaFalseLocalDec() == null) {
			this.visit(instr.getLeftSide());
			this.addInstrText(instr.getLine(), instr.getAssignmentOperator());
			this.visit(instr.getRighSide());
		} else {
			this.addInstrText(instr.getLine(), instr.getJavaFalseLocalDec().toString());
			this.addInstrText(instr.getLine(), instr.getAssignmentOperator());
			this.visit(instr.getRighSide());
		}
		sourceCode.append("\n");
	}

	/**
	 * A call with a left side writes "." and the routine name unpositioned after it; without one
	 * the name is placed at the instruction line.
	 */
	public void visit(JavaCallInstr callInstr) {
		if (callInstr.getLeftSide() != null) {
			this.visit(callInstr.getLeftSide());
			this.addInstrText(".");
			this.addInstrText(callInstr.getRoutineDec().toString());
		} else {
			this.addInstrText(callInstr.getLine(), callInstr.getRoutineDec().toString());
		}
		this.addInstrText("(");
		for (Expr expr : callInstr.getRealArguments()) {
			this.visit(expr);
			this.addInstrText(",");
		}

		// After at least one argument, remove() is called before ")" is written.
		if (callInstr.getRealArguments() != null && callInstr.getRealArguments().size() > 0)
			sourceCode.remove();
		this.addInstrText(")");
		sourceCode.append("\n");
	}

	/**
	 * Only the right side of a false assignment is written.
	 */
	public void visit(JavaFalseAssignmentInstr instr) {
		this.visit(instr.getRighSide());
		sourceCode.append("\n");
	}

	/**
	 * Annotations on the local declaration are placed at their own line without the method-line
	 * offset, before the declaration text.
	 */
	private void visit(JavaFalseLocalDec instr) {
		logger.warn("visit JavaFalseLocalDec");
		JavaLocalDec decJavaLocalDec = instr.getJavaLocalDec();
		if (decJavaLocalDec.getAnnotations().size() > 0)
			for (JavaAnnotationReference ref : decJavaLocalDec.getAnnotations()) {
				sourceCode.append(ref.getLine(), ref.toString() + " ");

			}
		logger.info(instr.toString() + " line: " + instr.getLine());
		this.addInstrText(instr.getLine(), instr.toString());
		sourceCode.append("\n");
	}

	/**
	 * Appends the String in the corresponding position
	 * @param line
	 * @param text
	 */
	private void addInstrText(long line, String text) {
		if (line >= 0)
			sourceCode.append(this.getCurrentMethDec().getLine() + line, text);
		else
			sourceCode.append(text);
	}

	/**
	 * Unpositioned variant, used for the pieces that follow already placed text.
	 */
	private void addInstrText(String text) {
		sourceCode.append(text);
	}

	/**
	 * Writes "{", each attribute and each method through accept, then "}"; a method visited here
	 * is pushed on the stack, so its instructions are placed by its own line.
	 */
	public void visitAnonymousClass(JavaClassDef anonymousClassDef) {
		logger.info("visitAnonymousClass: "+ anonymousClassDef.getUniqueName().toString()+ " line: " + anonymousClassDef.getLine());
			this.beginAnonymousClass(anonymousClassDef);
			Collection<AttDec> listAtt = anonymousClassDef.getAttributes();
			logger.info("number of attributes: " + listAtt.size());
			for (AttDec att : listAtt) {
				logger.info("visitAnonymousClass attDec: " + att.toString());
				att.accept(this);

			}
			Collection<MethDec> methDec = anonymousClassDef.getMethDec();
			logger.warn("number of methods: " + methDec.size());
			for (MethDec dec : methDec ) {
				logger.info("visitAnonymousClass methDec: " + dec.toString());
				dec.accept(this);
				logger.info("end visitAnonymousClass methDec: " + dec.toString());
			}
			this.endAnonymousClass(anonymousClassDef);
		
	}

	/**
	 * Calls accept on the local class itself first, then on each of its attributes and each of its
	 * methods.
	 */
	private void visitLocalClass(JavaClassDef localClass) {
		logger.info("visitLocaClass: "+ localClass.getUniqueName().toString());
		
			localClass.accept(this);
			for (AttDec att : localClass.getAttributes()) {

				att.accept(this);
			}
			for (MethDec methDec : localClass.getMethDec()) {
				methDec.accept(this);
			}
			
		logger.info("end visitLocaClass: "+ localClass.getUniqueName().toString());
	}

}
