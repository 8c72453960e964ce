package telvarix.construct.source.ast;

import java.io.File;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import telvarix.construct.source.creation.JavaAttDecFactory;
import telvarix.construct.source.creation.JavaClassDefFactory;
import telvarix.construct.source.creation.JavaExtendsFactory;
import telvarix.construct.source.creation.JavaFormalParFactory;
import telvarix.construct.source.creation.JavaImplementsFactory;
import telvarix.construct.source.creation.JavaImportFactory;
import telvarix.construct.source.creation.JavaLocalDecFactory;
import telvarix.construct.source.creation.JavaMethDecFactory;
import telvarix.construct.source.creation.JavaPackageFactory;
import telvarix.core.JavaName;
import telvarix.core.JavaPackageReference;
import telvarix.core.comment.JavaComment;
import telvarix.core.comment.JavaCommentSingleLine;
import telvarix.core.classdef.JavaClassDef;
import telvarix.core.classdef.JavaImport;
import telvarix.core.classdef.JavaPackage;
import telvarix.core.entity.JavaAttDec;
import telvarix.core.entity.JavaFunctionDec;
import telvarix.core.entity.JavaInitializerBlock;
import telvarix.core.entity.JavaRoutineDec;
import telvarix.core.inheritance.JavaExtends;

import moon.core.classdef.ClassType;
import moon.core.classdef.FormalArgument;
import moon.core.classdef.LocalDec;
import moon.core.classdef.MethDec;
import moon.core.entity.FunctionDec;
import moon.core.genericity.FormalPar;
import moon.core.inheritance.InheritanceClause;

import org.apache.log4j.Logger;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.AnnotationTypeDeclaration;
import org.eclipse.jdt.core.dom.AnnotationTypeMemberDeclaration;
import org.eclipse.jdt.core.dom.AnonymousClassDeclaration;
import org.eclipse.jdt.core.dom.Comment;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.EnumConstantDeclaration;
import org.eclipse.jdt.core.dom.EnumDeclaration;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.ImportDeclaration;
import org.eclipse.jdt.core.dom.Initializer;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.PackageDeclaration;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.TypeDeclarationStatement;
import org.eclipse.jdt.core.dom.TypeParameter;
import org.eclipse.jdt.core.dom.VariableDeclarationExpression;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;

/**
 * Builds the class, attribute, method and local-variable model of one file from its JDT tree.
 * Classes and methods are kept on stacks so that nested, inner and local types attach to their
 * enclosing class or method. Each visit's return value decides whether JDT descends into the
 * children.
 */
public class JavaASTVisitorEntityMethod extends JavaASTVisitor {

	public static Logger logger = Logger.getLogger(JavaASTVisitorEntityMethod.class);

	/**
	 * stack with the current class. It is necessary for the inner classes.
	 */
	private Stack<JavaClassDef> currentClassDef = new Stack<JavaClassDef>();
	
	/**
	 * stack with the current method. It is necessary for the local classes.
	 */
	private Stack<MethDec> currentMethDec= new Stack<MethDec>();

	/**
	 * list with the current imports. They are necessary for the local classes.
	 */
	private List<JavaImport> currentImports = new ArrayList<JavaImport>();

	/**
	 * The current package.
	 */
	private JavaPackage currentJavaPackage;

	/**
	 * The class defs that the declaration pass registered for the type declarations of the file.
	 */
	private Map<ASTNode, JavaClassDef> declared = new HashMap<ASTNode, JavaClassDef>();

	
	public JavaASTVisitorEntityMethod(File file, char[] fileChar) {
		super(file, fileChar);
	}

	/**
	 * The entity pass of a file whose declarations the given pass has registered: it fills the
	 * class defs of that pass instead of making new ones.
	 */
	public JavaASTVisitorEntityMethod(JavaASTVisitorDeclaration declaration) {
		super(declaration.getCurrentFile(), declaration.getSource());
		declared = declaration.getClassDefs();
	}

	public boolean visit(CompilationUnit node) {

		// This must run first, because every line lookup below goes through the compilation unit.
		setCompilationUnit(node);

		for (Comment comment : (List<Comment>) node.getCommentList()) {
			int line = node.getLineNumber(comment.getStartPosition());
			getCurrentFile().add(comment.isLineComment() ? new JavaCommentSingleLine(getCommentText(comment), line)
					: new JavaComment(getCommentText(comment), line));
		}
		return true;
	}
	

	public boolean visit(PackageDeclaration element) {

		logger.info("visit PackageDeclaration: " + element.toString());
		
		this.setCurrentJavaPackage(JavaPackageFactory.create(element));
		getCurrentFile().setPackageReference(new JavaPackageReference(getCurrentJavaPackage(),
				getPackageLine(element.getName()), getColumn(element)));
		return false;
	}

	public boolean visit(TypeDeclaration typeDeclaration) {
	
		logger.warn("visit TypeDeclaration: " + typeDeclaration.toString());
		
		int auxColumn;
		int auxLines = getAuxLastLines(typeDeclaration);
		
		// The line is taken from the name so that javadoc and annotations before the declaration
		// do not move it.
		int beginningLine = getLine(typeDeclaration.getName());
		
		auxColumn = getColumn(typeDeclaration);	
		
		int endingLine = getEndLine(typeDeclaration) - auxLines;
		int endingColumn = getEndColumn(typeDeclaration);
		
	
		// the class is created with its metrics (initialized)
		JavaClassDef javaClassDef = declared.containsKey(typeDeclaration) ? declared.get(typeDeclaration)
				: JavaClassDefFactory.create(typeDeclaration,
							beginningLine,
							auxColumn,
							endingLine,
							endingColumn,
							getCurrentJavaPackage(),
							getCurrentFile(),
							getCurrentClassDef(),
							getCurrentMethDec());


		// added in the stack
		addCurrentClassDef(javaClassDef);

		// the imports are added
		for (JavaImport jIm : getCurrentImports()) {
			logger.warn("add import clause: " + jIm);
			logger.warn("add import clause: " + jIm.toString());
			logger.warn(" in class " + getCurrentClassDef().toString());
			
			getCurrentClassDef().add(jIm);
			jIm.setClassDef(getCurrentClassDef());
		}
		getCurrentClassDef().getAnnotations().addAll(JavaClassDefFactory.createAnnotations(
				typeDeclaration.modifiers(), getCurrentClassDef(), 0));

		// addition formal parameter in the class definition
		addBoundsFormalParameters(typeDeclaration);

		// addition of the extends clause
		addExtendsClause(typeDeclaration);

		addImplementsClause(typeDeclaration);
		
		
		return true;
	}

	/**
	 * Add implements clause.
	 * @param typeDeclaration
	 */
	private void addImplementsClause(TypeDeclaration typeDeclaration) {
		if (typeDeclaration.superInterfaceTypes().size() > 0) {
			int beginningLine = getLine(typeDeclaration.getName());
			
			
			InheritanceClause inhClass;
			// Every clause gets the line of the type name.
			List<Type> imps = typeDeclaration.superInterfaceTypes();

			// The superInterfaceTypes of an interface are its extends list, so they become extends
			// clauses rather than implements clauses.
			if (typeDeclaration.isInterface()) {
				// if our typeDeclaration is an interface, those
				// interfaces
				// are extended for us, so we use this method
				for (Type typeTmp : imps) {
					inhClass = JavaExtendsFactory.create(typeTmp,
														 getCurrentClassDef(),
														 beginningLine,
														 getColumn(typeDeclaration));

					logger.warn("add extends clause: "
              + inhClass.getType().toString() + " in interface "
              + getCurrentClassDef().toString());
					getCurrentClassDef().add(inhClass);
				}

			}
			else {
				for (Type typeTmp : imps) {
					inhClass = JavaImplementsFactory.create(typeTmp, 
															getCurrentClassDef(), 
															beginningLine, 
															getColumn(typeDeclaration));
					logger.warn("type:" + typeTmp.toString());
					logger.warn("add implements clause: "+ inhClass.getType().toString() + " in interface "
	                  + getCurrentClassDef().toString());
					getCurrentClassDef().add(inhClass);
				}
			}
			
		}
	}

	/**
	 * Addition extend clause.
	 * @param typeDeclaration
	 */
	private void addExtendsClause(TypeDeclaration typeDeclaration) {
		if (typeDeclaration.getSuperclassType() != null) {

			int beginningLine = getLine(typeDeclaration.getName());

			logger.warn("formal parameters:" + getCurrentClassDef().getFormalPars().toString());
			logger.warn("searching extends clause: " + typeDeclaration.toString());

			JavaExtends jExt = JavaExtendsFactory.create(typeDeclaration.getSuperclassType(), 
														 getCurrentClassDef(), 
														 beginningLine,
														 getColumn(typeDeclaration));
			
			
			getCurrentClassDef().add(jExt);
			
			
			
		}
	}

	/**
	 * Add formal parameter defined in class definition.
	 * @param typeDeclaration
	 */
	private void addBoundsFormalParameters(TypeDeclaration typeDeclaration) {

		List<TypeParameter> lstParamType = typeDeclaration.typeParameters();
		List<FormalPar> formalPars = getCurrentClassDef().getFormalPars();

		// Each type parameter is matched by name to the formal parameter the factory already
		// created for the class, and its bounds are attached to that formal parameter.
		for (TypeParameter tmp : lstParamType) {
			for (FormalPar fp : formalPars) {
				if (tmp.getName().toString().compareTo(fp.getName().toString()) == 0) {
					
					List<Type> bounds = tmp.typeBounds();
					
					for(Type b : bounds){
						
						JavaFormalParFactory.addBoundsFormalParInClass(fp, b,getCurrentClassDef());
					}
						
				}
			}
		}
	}

	public void endVisit(TypeDeclaration typeDeclaration) {

		logger.warn("endVisit TypeDeclaration " + typeDeclaration.toString());
		//Pop the class unless it is a local class; local classes are popped when the declaration statement ends.
		if(getCurrentClassDef() != null && isMemberClass())
			removeCurrentClassDef();
	}

	public void endVisit(MethodDeclaration node) {

		logger.warn("endVisit methodDeclaration: " + node.toString());
		// This assumes a method is open, which visit(MethodDeclaration) guarantees by pushing one.
		logger.warn("local decs: " + getCurrentMethDec().getLocalDecs().toString());
		
		removeCurrentMethDec();

	}

	public boolean visit(EnumDeclaration node) {

		logger.info("- visit EnumDeclaration: " + node.toString());

		//Create enumeration class
		JavaClassDef jEnum  = declared.containsKey(node) ? declared.get(node) : JavaClassDefFactory.createEnum(node,
															 getLine(node), 
															 getColumn(node), 
															 getEndLine(node),
															 getEndColumn(node),
															 getCurrentJavaPackage(), 
															 getCurrentFile(),
															 getCurrentClassDef(),
															 getCurrentMethDec());
		getCurrentFile().add(jEnum);
		
		// Only nested enums are linked to an outer class. Every enum is added to the file.
		if(!node.isPackageMemberTypeDeclaration()){
			getCurrentClassDef().addInnerClas(jEnum);
			jEnum.setOuterClass(getCurrentClassDef());
		}
		
		addCurrentClassDef(jEnum);
		logger.warn("Current class: " + getCurrentClassDef().getUniqueName().toString());
		logger.warn("Current imports: " + getCurrentImports().toString());
		for (JavaImport jIm : getCurrentImports()) {
			getCurrentClassDef().add(jIm);
			jIm.setClassDef(getCurrentClassDef());
		}
		getCurrentClassDef().getAnnotations().addAll(JavaClassDefFactory.createAnnotations(
				node.modifiers(), getCurrentClassDef(), 0));
		
	
		logger.warn("adding implements clause " + node.toString());
		addImplementsClause(node);
			
		return true;
	}

	private void addImplementsClause(EnumDeclaration node) {
		logger.warn("addImplementsClause");
		
		if (node.superInterfaceTypes().size() > 0) {
			int beginningLine = getLine(node.getName());
			
			InheritanceClause inhClass;

			List<Type> imps = node.superInterfaceTypes();

			for (Type typeTmp : imps) {					
				
				inhClass = JavaImplementsFactory.create(typeTmp, 
														getCurrentClassDef(), 
														beginningLine, 
														getColumn(node));
				
				logger.warn("adding " + inhClass.toString());
				// The cast assumes that each implemented type resolves to a ClassType. Otherwise
				// it throws ClassCastException.
				ClassType classType = (ClassType) inhClass.getType();
				
				logger.warn("classType: " + classType.getUniqueName().toString());
				logger.warn("currentClassDef: " + getCurrentClassDef().toString());
				
				getCurrentClassDef().add(inhClass);
	
			}
		}
	}

		
	public void endVisit(EnumDeclaration node) {

		logger.warn("endVisit EnumDeclaration methods: " + getCurrentClassDef().getMethDec().toString());
		
		if(getCurrentClassDef() != null && isMemberClass())
			removeCurrentClassDef();
	}
	
	public boolean visit(AnnotationTypeDeclaration node) {
		
		logger.info("visit AnnotationTypeDeclaration: " + node.toString());
		
		JavaClassDef jAnnotation = declared.containsKey(node) ? declared.get(node)
				: JavaClassDefFactory.createAnnotation(node,
																		getLine(node), 
																		getColumn(node),
																		getEndLine(node), 
																		getEndColumn(node),
																		getCurrentJavaPackage(),
																		getCurrentFile(), 
																		getCurrentClassDef(),
																		getCurrentMethDec());
		
		logger.warn("looked up: " + jAnnotation.getUniqueName().toString() 
					+ ":" + jAnnotation.getId());

		getCurrentFile().add(jAnnotation);
		addCurrentClassDef(jAnnotation);
		
		
		logger.warn("imports added to annotation: " + getCurrentImports().toString());
		logger.warn(getCurrentClassDef().getUniqueName() + ":" + getCurrentClassDef().getId());
		for (JavaImport jIm : getCurrentImports()) {
			getCurrentClassDef().add(jIm);
			jIm.setClassDef(getCurrentClassDef());
		}
		getCurrentClassDef().getAnnotations().addAll(JavaClassDefFactory.createAnnotations(
				node.modifiers(), getCurrentClassDef(), 0));

		return true;
	}
	
	public void endVisit(AnnotationTypeDeclaration node) {
		
		if(getCurrentClassDef()!=null && isMemberClass())
			removeCurrentClassDef();
	}
		
	public boolean visit(FieldDeclaration fieldDeclaration) {

		logger.info("visit (VE) FieldDeclaration: " + fieldDeclaration.toString());
		logger.info("Pila de clases:" + currentClassDef.toString());
		int beginningLine;
		
		// A javadoc makes the node start at the comment, so the line of the type is used instead.
		if(fieldDeclaration.getJavadoc() == null)
			beginningLine = getLine(fieldDeclaration);
		else
			beginningLine = getLine(fieldDeclaration.getType());	
		
		Type type = fieldDeclaration.getType();

		List<VariableDeclarationFragment> varDecFras = fieldDeclaration
		    .fragments();
		
		String id;
		// Only the first fragment is flagged. In "int a, b;" a gets true and b gets false.
		boolean isFirstDec = true;
		for (VariableDeclarationFragment fragment : varDecFras) {		
			
			id = fragment.getName().toString();
			// for each fragment a JavaAttribute is created and added
			JavaAttDec attDec = null;
			
			attDec = JavaAttDecFactory.create(fieldDeclaration.getModifiers(),
												fragment,
												type,
												id, 
												getCurrentClassDef(),
												beginningLine, 
												getColumn(fieldDeclaration),
												isFirstDec);
			
			getCurrentClassDef().add(attDec);
			
			isFirstDec = false;
			
		}
		
		// Returning false keeps the fragments away from visit(VariableDeclarationFragment), which
		// would otherwise add them as locals.
		return false;
	}

	public boolean visit(EnumConstantDeclaration enumDec) {

		int beginningLine;

		if (enumDec.getJavadoc() == null)
			beginningLine = getLine(enumDec);
		else
			beginningLine = getLineEnumConstantDeclaration(enumDec);
				
		
		String id = enumDec.getName().toString();
		
		JavaAttDec attDec = JavaAttDecFactory.createEnumConstant(id,
																 getCurrentClassDef(),
																 beginningLine,
																 getColumn(enumDec),
																 enumDec.arguments());
		
		getCurrentClassDef().add(attDec);

		
		
		return false;
	}
	
	public boolean visit(MethodDeclaration methodDeclaration) {

		logger.warn("visit methodDeclaration: " + methodDeclaration.toString());
		logger.warn("pila clases: " + this.getCurrentClassDef());
		logger.warn("is not binary: " + getCurrentClassDef().isSourceAvailable());
		logger.warn("pila métodos: " + this.getCurrentMethDec());
		
		int beginningLine;
		
		// The same javadoc rule applies here: with a javadoc, the line of the name is used.
		if (methodDeclaration.getJavadoc() == null)
			beginningLine = getLine(methodDeclaration);
		else {
			beginningLine = getLine(methodDeclaration.getName());
		}

		MethDec methDec = JavaMethDecFactory.create(methodDeclaration,
													beginningLine,
													getColumn(methodDeclaration),
													getCurrentClassDef(),
													this);
		
		// The method is pushed before its children are visited, so that its parameters and locals
		// attach to it. It is popped in endVisit(MethodDeclaration).
		setCurrentMethDec(methDec);
		logger.warn("adding method:" + methDec.getName().toString() + " in " + this.getCurrentClassDef().toString());
		getCurrentClassDef().add(methDec);		
		
		logger.warn(methDec.getUniqueName().toString());
		
		if(methDec instanceof FunctionDec)
		{			
			logger.warn("function: " + ((FunctionDec) methDec).getReturnType());
			logger.warn("function: " + ((FunctionDec)methDec).getReturnType().getUniqueName().toString());
		}
		
		return true;
	}
	
	
	public boolean visit(AnnotationTypeMemberDeclaration node) {
		
		logger.warn("visit annotationDeclaration: " + node.toString());

		int beginningLine;
				
		if (node.getJavadoc() == null)
			beginningLine = getLine(node);
		else {
			beginningLine = getLine(node.getName());
		}
		
		

		MethDec methDec = JavaMethDecFactory.create(node,
													beginningLine,
													getColumn(node),
													getCurrentClassDef(),
													this);
		
		setCurrentMethDec(methDec);
		logger.warn("adding method:" + this.getCurrentMethDec().toString() + " in" + this.getCurrentClassDef().toString());

		getCurrentClassDef().add(methDec);	
		
		
		
		return true;
	}
	
	public void endVisit(AnnotationTypeMemberDeclaration node) {
		removeCurrentMethDec();
	}

	public boolean visit(SingleVariableDeclaration variableDeclaration) {

		logger.warn("visit SingleVariableDeclaration: " + variableDeclaration.toString());

		// This skips parameters when no method is open, or when the open method belongs to another
		// class, such as an outer method while a local class's header is visited.
		if (getCurrentMethDec() == null
		    || getCurrentMethDec().getClassDef() != getCurrentClassDef())
			return false;

		int beginningLine = getCompilationUnit().getLineNumber(variableDeclaration.getStartPosition());
		logger.warn("line with compilation unit: " + beginningLine);
		
		//TODO implements a check for avoiding duplation in formalArguments and localDecl.
		LocalDec localDec = JavaLocalDecFactory.create(variableDeclaration,
				 beginningLine,
				 getColumn(variableDeclaration),
				 getCurrentMethDec());
		
		// TODO un pequeño parche para evitar inseración repetidas en el caso
		// de una función.
		// si ya está en las formalArguments no se pone la declaración local
		// PERO, hay un problema con esto: se realiza con el nombre, pero
		// podría estar definido en un bloque, por lo que no sería variable
		// local al método.
		boolean isInFormalArguments = false;
		
		for (FormalArgument fA : getCurrentMethDec().getFormalArgument()) {
			// The formal-argument line is compared as an offset from the method's line. For
			// example, a method on line 10 with a parameter on line 12 matches a formal argument
			// whose line is 2. Both the name and the line must match before the local declaration
			// is dropped.
			if ((fA.getName().toString().compareTo(localDec.getName().toString()) == 0)
              && fA.getLine() == (localDec.getLine() - getCurrentMethDec().getLine())) { // see the line relativity
				isInFormalArguments = true;
				break;
			}
		}
		
		if (!isInFormalArguments)
			getCurrentMethDec().add(localDec);
		
		// Returning false keeps the declaration's children from being visited a second time.
		return false;
	}

	public boolean visit(VariableDeclarationFragment variableDeclaration) {
		
		logger.warn("visit VariableDeclarationFragment: " + variableDeclaration.toString());
		//if inside a method, store the variable declaration
		if (getCurrentMethDec() != null
		    && getCurrentMethDec().getClassDef() == getCurrentClassDef()) { 
			LocalDec localDec=null;
			
			// Any parent other than a VariableDeclarationStatement is cast to
			// VariableDeclarationExpression, for example a for-loop initializer. Field fragments
			// never reach here because visit(FieldDeclaration) returns false.
			if(variableDeclaration.getParent() instanceof VariableDeclarationStatement){
				logger.warn("with variableDeclarationStatement...");
				VariableDeclarationStatement varDecStmt = (VariableDeclarationStatement) variableDeclaration.getParent();
				
				// The line comes from the parent, so in "int a, b;" both fragments get the line of
				// the statement.
				int beginningLine = getCompilationUnit().getLineNumber(variableDeclaration.getParent().getStartPosition());
				logger.warn("line with compilation unit: " + beginningLine);
				
				localDec = JavaLocalDecFactory.create(variableDeclaration,
																	varDecStmt, 
																	beginningLine,
																	getColumn(variableDeclaration),
																	getCurrentMethDec());
				
				
			}else{
				logger.warn("with variableDeclarationExpression...");
				VariableDeclarationExpression varDecExpr = (VariableDeclarationExpression) variableDeclaration.getParent();
				
				int beginningLine = getCompilationUnit().getLineNumber(variableDeclaration.getParent().getStartPosition());
				logger.warn("line with compilation unit: " + beginningLine);
				
				 localDec = JavaLocalDecFactory.create(variableDeclaration,
																	varDecExpr, 
																	beginningLine,
																	getColumn(variableDeclaration),
																	getCurrentMethDec());
			
			}
			
			getCurrentMethDec().add(localDec);
		}
		
		return false;
	}

	
	public boolean visit(Initializer node){
				
		// Each block gets the next number from the class's counter, and the counter is then
		// increased, so two static blocks get ids n and n+1. Only static blocks get a line and
		// column.
		if(Modifier.isStatic(node.getModifiers())){
			
			int idStaticInit = getCurrentClassDef().getNumberStaticInitializer();
			JavaInitializerBlock blo = new JavaInitializerBlock(new JavaName("STATIC"),
																idStaticInit,
																getAuxLine(node),
																getColumn(node),
																true);
			
			blo.setClassDef(getCurrentClassDef());
			getCurrentClassDef().setNumberStaticInitializer(idStaticInit+1);
			getCurrentClassDef().add(blo);
			// The block is pushed like a method so that locals declared inside it attach to it. It
			// is popped in endVisit(Initializer).
			setCurrentMethDec(blo);
			logger.warn("Added block: " + blo.getUniqueName());
		}
		else{
			
			int idInit = getCurrentClassDef().getNumberInitializer();
			
			JavaInitializerBlock blo = new JavaInitializerBlock(new JavaName("initializer"),idInit);
			blo.setClassDef(getCurrentClassDef());
			getCurrentClassDef().setNumberInitializer(idInit+1);
			getCurrentClassDef().add(blo);
			setCurrentMethDec(blo);
			logger.warn("Added block: " + blo.getUniqueName());
		}
			
		return true;
	}
	
	public void endVisit(Initializer initializer) {
		
		if(getCurrentMethDec()!= null)
			removeCurrentMethDec();
	}
	
	
	public boolean visit(TypeDeclarationStatement node) {

		logger.info("visit TypeDeclarationStatement: " + node.toString());

		return true;
	}
	

	public boolean visit(ImportDeclaration node) {
		logger.warn("visit ImportDeclaration: " + node.toString());
		
		int beginningLine = getLine(node);
		JavaImport jImport = JavaImportFactory.create(node, 
												      beginningLine,
				                                      getColumn(node));
		logger.warn("add import clause:: " + jImport.toString());
		// JDT visits imports before the type declarations of the unit, so the list is complete
		// when types read it. The list is never cleared by this visitor.
		getCurrentImports().add(jImport);
		
		return false;
	}
	
	public void endVisit(TypeDeclarationStatement node) {
		
		logger.info("endVisit TypeDeclarationStatement: " + node.toString());
		
		//Register the local class in its container method and pop it from the stack.
		
		JavaClassDef localClass = getCurrentClassDef();
		// The local class's own methods have already been popped, so the top of the method stack
		// is the method that contains the declaration.
		MethDec methDec = getCurrentMethDec();
		
		logger.warn("add " + localClass.toString() 
					+ " in method " + methDec.toString());
			
		localClass.setLocalClass(true);
		localClass.setContainerMethDec(methDec);
		
		// Any container that is not a JavaFunctionDec is cast to JavaRoutineDec.
		if( methDec instanceof JavaFunctionDec){
			((JavaFunctionDec) methDec).addLocalClasses(localClass);
		}
		else{
			((JavaRoutineDec) methDec).addLocalClasses(localClass);
		}
			
		// The local class must be popped before the imports are read, so that getCurrentClassDef()
		// returns the enclosing class rather than the local class itself.
		removeCurrentClassDef();
		
		//Copy the imports of the enclosing class into the local class.
		for (JavaImport imp : getCurrentClassDef().getImport())
			localClass.add(imp);
	}
	
	/**
	 * Returning false skips the body, so the fields, methods and locals of anonymous classes are
	 * never added to the model.
	 */
	public boolean visit(AnonymousClassDeclaration node){
		return false;
	}
	
	/**
	 * Set the current method declaration
	 */
	public void setCurrentMethDec(MethDec methDec) {
		// This pushes rather than replaces. The previous method comes back once this one is
		// popped.
		addCurrentMethDec(methDec);
	}

	/**
	 * Return the current method declaration
	 */
	public MethDec getCurrentMethDec() {	
		// The method stack is empty outside any method or initializer.
		if (currentMethDec.isEmpty() )
			return null;
		
		return currentMethDec.peek();
	
	}
	
	
	/**
	 * Adds the given method declaration is in the stack.
	 * @param aMethDec
	 */
	private void addCurrentMethDec(MethDec aMethDec){
		currentMethDec.push(aMethDec);
	}
	
	/**
	 * Removes the current method declaration from the stack.
	 */
	private void removeCurrentMethDec(){
		currentMethDec.pop();
	}

	/**
	 * @param currentJavaPackage the currentJavaPackage to set
	 */
	private void setCurrentJavaPackage(JavaPackage currentJavaPackage) {
		this.currentJavaPackage = currentJavaPackage;
	}

	/**
	 * @return the currentJavaPackage
	 */
	private JavaPackage getCurrentJavaPackage() {
		return currentJavaPackage;
	}
	
	private void addCurrentClassDef(JavaClassDef aClassDef){
		currentClassDef.push(aClassDef);
	}
	
	private void removeCurrentClassDef(){
		currentClassDef.pop();
	}

	/**
	 * 
	 * @return the current javaClassDef.
	 */
	protected JavaClassDef getCurrentClassDef() {
		// The class stack is empty before the first type and after the last top-level type ends.
		if( !currentClassDef.isEmpty() )
			return currentClassDef.peek();
		return null;
	}
	
	protected List<JavaImport> getCurrentImports(){
		return currentImports;
	}
	
	
	/**
	 * Check if the current class declaration is a member class declaration.
	 * @return true if currentClassDef is a member class. False otherwise.
	 */
	private boolean isMemberClass() {
		logger.warn("isMemberClass?");
		
		boolean result = false;
		JavaClassDef currentClassDef = getCurrentClassDef();
		MethDec methDec = getCurrentMethDec();

		//If there is no method on top of the current class. It is a member class.
		
		//Pop the current class definition. The enclosing class definition is on top of the stack.
		removeCurrentClassDef();
		JavaClassDef enclosingClassDef = getCurrentClassDef();
		if(methDec != null){

			logger.warn("exists method on top");
			//Check if the enclosing class of the current class is the same of the current method enclosing class
			//to identify local classes.
			if(enclosingClassDef != null && enclosingClassDef != methDec.getClassDef() )
				result = true;
		}
		else
			result = true;
		

		//Dont remove the element from the stack.
		addCurrentClassDef(currentClassDef);
		
		return result;
	}
	
	/**
	 * Returns the line just past the node's leading comments. The extended start includes those
	 * comments, and their lengths are added to it. For example, a javadoc that starts at the
	 * extended start, is 40 characters long and ends on line 5 gives the line of start+40, which
	 * is 5, plus 1, which is 6. With no leading comment the index is -1, the loop does not run,
	 * and the result is the line of the node's start.
	 */
	public int getAuxLine(ASTNode typeDeclaration){
		 

		    int startPosition = getCompilationUnit().getExtendedStartPosition(typeDeclaration);
			
		    long length = getCompilationUnit().getExtendedLength(typeDeclaration);
			
		    long length1 = typeDeclaration.getLength();
			
			logger.warn("value: "+startPosition);
			logger.warn("value2: "+typeDeclaration.getStartPosition());
			logger.warn("extended length: "+length);
			logger.warn("length: "+length1);
			
			List savedComments = getCompilationUnit().getCommentList();
			
			int acum = 0;
			// add up the length of the leading comments inside the extended range of the node
			int commentInit = getCompilationUnit().firstLeadingCommentIndex(typeDeclaration);

			for (int i = commentInit; ((i >= 0) && (i < savedComments.size())); i++){
				
				// Only comments that begin inside the node's extended range count. The first one
				// beyond that range ends the sum.
				if((((Comment) savedComments.get(i)).getStartPosition()) <= (startPosition+length)) {
					acum = acum + ((Comment) savedComments.get(i)).getLength();
				}else
					break;
			}

		logger.warn("acumulado: " + acum);
		logger.warn("linea calculada: " + getCompilationUnit().getLineNumber(startPosition + acum));
			
			
		return getCompilationUnit().getLineNumber(startPosition + acum) + (commentInit < 0 ? 0 : 1);
	}
	
}
