package telvarix.construct.source.ast;

import java.io.File;

import telvarix.core.JavaFile;
import telvarix.core.JavaModel;
import telvarix.core.JavaName;

import org.apache.log4j.Logger;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.Comment;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.EnumConstantDeclaration;
import org.eclipse.jdt.core.dom.Javadoc;
import org.eclipse.jdt.core.dom.TypeDeclaration;

public abstract class JavaASTVisitor extends ASTVisitor {
	
	public static Logger logger = Logger.getLogger(JavaASTVisitor.class);
	
	
	
	//-------------------------------------------------------------------------------
	// VARIABLES OF CLASS
	//-------------------------------------------------------------------------------
	
	private CompilationUnit compilationUnit;
	private char[] source;
	private JavaFile currentFile;
	
	//-------------------------------------------------------------------------------
	// CONSTRUCTOR OF CLASS
	//-------------------------------------------------------------------------------
	
	/**
	 * Constructor of the object
	 */
	public JavaASTVisitor(File currFile, char[] sourceFile) {
		this.setCurrentFile(currFile);
		this.setSource(sourceFile);
	}

	/**
	 * Constructor of the object on a file already registered in the model.
	 */
	public JavaASTVisitor(JavaFile currFile, char[] sourceFile) {
		this.currentFile = currFile;
		this.setSource(sourceFile);
	}
	
	//-------------------------------------------------------------------------------
	// METHODS FOR MANAGE AUXILIAR LINES
	//-------------------------------------------------------------------------------
	
	protected void setSource(char[] source) {
		this.source = source;
	}
	
	protected char[] getSource() {
		return source;
	}
	
	/**
	 * Must be set before any line or column method runs; they all read it.
	 */
	protected void setCompilationUnit(CompilationUnit compilationUnit) {
		this.compilationUnit = compilationUnit;
	}
	
	protected CompilationUnit getCompilationUnit() {
		return this.compilationUnit;
	}

	
	protected int getAuxLastLines(TypeDeclaration node) {
		int auxLastLines = 0;

		// With no trailing comment the index is negative and the result stays 0.
		int indexLastComment = getCompilationUnit().lastTrailingCommentIndex(node);
		if (indexLastComment >= 0) {
			Comment comment = (Comment) getCompilationUnit().getCommentList().get(indexLastComment);
			String[] auxLines = null;
			
			if (comment != null) {
				auxLines = getCommentText(comment).split("\\n");
			}

			if (auxLines != null && (auxLines.length > 0)) {
				// A comment spanning three lines gives 2; a one-line comment gives 0.
				auxLastLines = auxLines.length - 1; // Last line of the trailing comment is not counted
			}
		}
		return auxLastLines;
	}
	
	protected int getAuxFirstLines(TypeDeclaration node) {
		int auxFirstLines = 0;

		// Lines are counted only when a leading comment exists, and then only from the Javadoc. A
		// plain leading block comment with no Javadoc yields 0.
		int indexFirstComment = getCompilationUnit().firstLeadingCommentIndex(node);
		if (indexFirstComment >= 0) {
			Javadoc javadoc = node.getJavadoc();
			String[] auxLines = null;
			
			if (javadoc != null) {
				auxLines = getCommentText(javadoc).split("\\n");
			}
			
			if (auxLines != null && (auxLines.length > 0)) {
				auxFirstLines = auxLines.length;
			}
		}
		return auxFirstLines;
	}
	
	/**
	 * Copies the comment's characters straight out of the source by offset. The source must be the
	 * same text the compilation unit was parsed from, or the text is wrong or the index runs past
	 * the array.
	 */
	protected String getCommentText(Comment comment) {
		String text = new String();
		
		int startPosition = comment.getStartPosition();
		int length = comment.getLength();
		char[] commentChars = new char[length];
		
		int indexSource = 0;
		for (int i = startPosition; i < startPosition + length; i ++) {
			commentChars[indexSource] = getSource()[i];
			indexSource++;
		}
		
		text = new String(commentChars);
		return text;
	}
	


	public int getLine(ASTNode node) {
        int extendedLineStart = getCompilationUnit().getExtendedStartPosition(node);
        int extendedLineLength = getCompilationUnit().getExtendedLength(node);

        int nodeLineStart = node.getStartPosition();
        int nodeLineLength = node.getLength();

        // The extended range covers comments attached to the node, before and after it. Extended
        // start 80 plus the leading part 20 (100 - 80) gives the node start, 100.
        if (nodeLineLength != extendedLineLength) {
            // There is a comment attached to the method, construct or field

            // Add content to be ignored at the beginning of the node
            int auxLines = nodeLineStart - extendedLineStart;
            return getCompilationUnit().getLineNumber(extendedLineStart + auxLines);
        } else {
            // There isn't any comment before the method, construct or field
            return getCompilationUnit().getLineNumber(nodeLineStart);
        }

    }
	
	public int getPackageLine(ASTNode node) {
		
		int nodeLineStart = node.getStartPosition();

		int result = getCompilationUnit().getLineNumber(nodeLineStart);
		
		return result;
	}
	
	/**
	 * The node must carry a Javadoc, or getJavadoc() returns null here. The result is one line
	 * past the line at the Javadoc's end offset.
	 */
	public int getLineEnumConstantDeclaration(EnumConstantDeclaration node) {
		
		int nodeStart = node.getStartPosition();
		int auxJavaDocLength = node.getJavadoc().getLength();
		
		int result = getCompilationUnit().getLineNumber(nodeStart + auxJavaDocLength) + 1;
		return result;
	}

	/**
	 * JDT columns are zero-based, while line numbers start at 1.
	 */
	public int getColumn(ASTNode node) {
		int nodeColumnStart = node.getStartPosition();
		int result = getCompilationUnit().getColumnNumber(nodeColumnStart);
		return result;
	}
	
	/**
	 * Uses the offset one past the node's last character, so the line of whatever follows the
	 * node's end.
	 */
	protected int getEndLine(ASTNode node) {

        int extendedLineStart = getCompilationUnit().getExtendedStartPosition(node);
        int extendedLineLength = getCompilationUnit().getExtendedLength(node);
        int currLine = 0;
        int nodeLineStart = node.getStartPosition();
        int nodeLineLength = node.getLength();

        if (nodeLineLength != extendedLineLength) {
            // There is a comment before the method, construct or field

            // Add content to be ignored at the beginning of the node
            int auxLines = extendedLineLength - nodeLineLength;
            currLine = getCompilationUnit().getLineNumber(extendedLineStart + auxLines + nodeLineLength);
        } else {
            // There isn't any comment before the method, construct or field
            currLine = compilationUnit.getLineNumber(nodeLineStart + nodeLineLength);
        }

        return currLine;
    }

	protected int getEndColumn(ASTNode node) {
		int nodeColumnStart = node.getStartPosition() + node.getLength();
		int result = compilationUnit.getColumnNumber(nodeColumnStart);
		return result;
    }
	
	
	
	//-------------------------------------------------------------------------------
	// GETTERS AND SETTERS
	//-------------------------------------------------------------------------------
	
	protected void setCurrentFile(File currFile) {
		this.currentFile = new JavaFile(new JavaName(currFile.getParent()),new JavaName(currFile.getName()), currFile.lastModified() );
		JavaModel.getInstance().add(currentFile);
	}
	
	protected JavaFile getCurrentFile() {
		return this.currentFile;
	}
}
