package telvarix.example;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import telvarix.construct.binary.ClassLoader;
import telvarix.construct.binary.binaryfile.ClassFile;
import telvarix.construct.source.ast.JavaASTVisitorDeclaration;
import telvarix.construct.source.ast.JavaASTVisitorEntityMethod;
import telvarix.core.JavaFile;
import telvarix.core.JavaModel;
import telvarix.core.classdef.JavaClassDef;
import telvarix.regenerate.CodeVisitor;
import telvarix.regenerate.SourceCode;

import moon.core.classdef.AttDec;
import moon.core.classdef.MethDec;

import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.CompilationUnit;

/**
 * The library's example: loads the running JDK's java.lang, java.util and java.io, builds the
 * model of each .java file named on the command line and prints the source regenerated from it.
 */
public class Regenerate {

	public static void main(String[] args) throws IOException {
		loadJdk("java.lang", "java.util", "java.io");
		File[] files = new File[args.length];
		for (int i = 0; i < args.length; i++)
			files[i] = new File(args[i]);
		List<JavaFile> javaFiles;
		try {
			javaFiles = read(files);
		} catch (Exception e) {
			System.out.println("// cannot read " + String.join(" ", args) + ": " + e);
			return;
		}
		for (int i = 0; i < args.length; i++) {
			try {
				System.out.println("// " + args[i]);
				System.out.println(regenerate(javaFiles.get(i)));
			} catch (Exception e) {
				System.out.println("// cannot regenerate " + args[i] + ": " + e);
			}
		}
	}

	/**
	 * Loads the classes of these packages of module java.base, listed from the jrt:/ file system.
	 */
	public static void loadJdk(String... packages) throws IOException {
		FileSystem jrt = FileSystems.getFileSystem(URI.create("jrt:/"));
		List<ClassFile> classFiles = new ArrayList<ClassFile>();
		for (String pack : packages) {
			try (Stream<Path> files = Files.list(jrt.getPath("modules", "java.base", pack.replace('.', '/')))) {
				files.map(path -> path.getFileName().toString())
						.filter(file -> file.endsWith(".class") && !file.contains("-info"))
						.forEach(file -> classFiles.add(new ClassFile(pack, file.substring(0, file.length() - 6))));
			}
		}
		new ClassLoader(JavaModel.getInstance()).load(classFiles);
	}

	/**
	 * Builds the model of the source files read together: the declaration pass over all of them,
	 * so that each may use the types of the others, then the entity pass over each.
	 */
	public static List<JavaFile> read(File... files) throws IOException {
		List<CompilationUnit> units = new ArrayList<CompilationUnit>();
		List<JavaASTVisitorDeclaration> declarations = new ArrayList<JavaASTVisitorDeclaration>();
		for (File file : files) {
			char[] chars = new String(Files.readAllBytes(file.toPath())).toCharArray();
			ASTParser parser = ASTParser.newParser(AST.JLS4);
			parser.setKind(ASTParser.K_COMPILATION_UNIT);
			Map<String, String> options = JavaCore.getOptions();
			JavaCore.setComplianceOptions(JavaCore.VERSION_1_6, options);
			parser.setCompilerOptions(options);
			parser.setSource(chars);
			CompilationUnit unit = (CompilationUnit) parser.createAST(null);
			JavaASTVisitorDeclaration declaration = new JavaASTVisitorDeclaration(file, chars);
			unit.accept(declaration);
			units.add(unit);
			declarations.add(declaration);
		}
		for (int i = 0; i < files.length; i++)
			units.get(i).accept(new JavaASTVisitorEntityMethod(declarations.get(i)));
		List<JavaFile> javaFiles = JavaModel.getInstance().getFiles();
		return javaFiles.subList(javaFiles.size() - files.length, javaFiles.size());
	}

	/**
	 * The source of the file regenerated from its model.
	 */
	public static String regenerate(JavaFile file) {
		CodeVisitor visitor = new CodeVisitor(new SourceCode());
		visitor.visitComments(file);
		for (JavaClassDef classDef : file.getClassDefs())
			if (!classDef.isInnerClass() && !classDef.isLocalClass())
				accept(classDef, visitor);
		return visitor.getCode();
	}

	private static void accept(JavaClassDef classDef, CodeVisitor visitor) {
		classDef.accept(visitor);
		for (AttDec attDec : classDef.getAttributes())
			attDec.accept(visitor);
		for (MethDec methDec : classDef.getMethDec())
			methDec.accept(visitor);
		for (JavaClassDef inner : classDef.getInnerClasses())
			accept(inner, visitor);
	}
}
