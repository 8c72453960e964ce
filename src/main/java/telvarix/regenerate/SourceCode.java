/*
 * Rebuilds source text in a fixed array of 10000 slots, with line n stored at index n - 1.
 * Fragments are concatenated onto a given line or, if no line is given, onto the last line
 * written. lastLine and maxLine track the latest and highest lines touched. Comments are placed on
 * their own starting lines, and toString joins the slots with newlines up to the last filled one.
 */
package telvarix.regenerate;

import java.io.File;
import java.util.StringTokenizer;

import telvarix.core.comment.JavaComment;
import telvarix.core.comment.JavaCommentSingleLine;

public class SourceCode {

	private final static int MAX_NUMBER_OF_LINES = 10000;
	/**
	 * Line of the most recent positional append. The no-line append overloads and remove() write
	 * to this slot, so they need a positional append first; while it is 0 they index -1 and throw.
	 */
	private long lastLine;
	private long maxLine;
	private String[] source = new String[MAX_NUMBER_OF_LINES];
	// single-line comments, written after whatever code their line holds
	private String[] trailingComments = new String[MAX_NUMBER_OF_LINES];
	private File file;

	
	public File getFile(){
		return file;
	}
	
	public void setFile(File f){
		file = f;
	}
	/**
	 * Lines of zero or below are ignored entirely here, while the two-argument overload sends them
	 * to the last written line.
	 */
	public void append(long line,long column, String text) {
		if (line>0){
		if (notExist(line))
			addUntilLine(line);
		if (source[(int) line - 1] != null) {
			source[(int) line - 1] = source[(int) line - 1].concat(text);
		} else {
			source[(int) line - 1] = text;
		}
		lastLine = line;
		if (lastLine > maxLine)
			maxLine = lastLine;
		
		}
	}
	
	public void append(long line, String text) {
		if (line>0){
		if (notExist(line))
			addUntilLine(line);

		if (source[(int) line - 1] != null) {					
			source[(int) line - 1] = source[(int) line - 1].concat(text);
		} else {
			source[(int) line - 1] = text;
		}
		lastLine = line;
		if (lastLine > maxLine)
			maxLine = lastLine;
		}
		else{
			// no line information: continue on the last written line
			source[(int) lastLine -1] = source[(int) lastLine -1].concat(text);
		}
	}
	
	public void appendComment(JavaComment comment) {
		StringTokenizer st = new StringTokenizer(comment.getText().toString(),"\n");
		int nl = (int) comment.getLine();
		int nEnd = nl + st.countTokens();
		if (notExist(nEnd))
			addUntilLine(nEnd);
		for (int i = nl; i < nEnd; i++) {
			if (comment instanceof JavaCommentSingleLine) {
				// single-line comments are placed after the code of the line, written before or after
				// them
				if (source[i - 1] == null)
					source[i - 1] = "";
				trailingComments[i - 1] = st.nextToken();
			} else {
				// Block-comment lines replace whatever the slot already held.
				source[i - 1] = st.nextToken();
			}
			
		}
		if (nEnd > maxLine){
			maxLine = nEnd;
		}
	}
	
	public void remove(){
		
		// Drops the last character of the last written line; an empty line would make substring
		// throw.
		source[(int) lastLine -1] = source[(int) lastLine -1]. substring(0,source[(int) lastLine -1].length()-1);
	}

	public void remove(int line) {
		source[line - 1] = source[line - 1].substring(0,
				source[line - 1].length() - 1);
	}

	public void append(String text) {
		// Empty text and a lone newline are skipped, so this overload never adds a bare line
		// break.
		if (text.length() > 0 && text.compareTo("\n") != 0) {
			source[(int) lastLine - 1] = source[(int) lastLine - 1]
					.concat(text);
		}
	}

	public void appendEnd(String text) {
		if (text.length() > 0 && text.compareTo("\n") != 0) {
			source[(int) maxLine - 1] = source[(int) maxLine - 1].concat(text);
		}
	}

	private boolean notExist(long line) {
		if (source[(int) line - 1] == null)
			return true;
		return false;
	}

	private void addUntilLine(long line) {
		source[(int) line - 1]="";
	}

	@Override
	public String toString() {
		int cont = 0;
		int i=0;
		int max=0;
		// find the last non-empty line so trailing unused slots are not printed
		for (i = source.length-1; i > 0; i--)
			if (source[i] != null) {
				max=i;
				break;
			}
		StringBuilder res = new StringBuilder();
		for (String linea:source) {
			if (linea == null)
				res.append("\n");
			else{
				res.append(linea);
				// A single-line comment follows the code after one space, or stands alone on a
				// line that has no code.
				if (trailingComments[cont] != null)
					res.append(linea.isEmpty() ? "" : " ").append(trailingComments[cont]);
				res.append("\n");
			}
				
			cont++;
			// Stops after the slot found above, so if the last filled slot is at index 4, exactly
			// five lines are printed.
			if (cont == max + 1){
				break;
			}
		}
		return new String(res);
	}
	
	public long getLastLine(){
		return lastLine;
	}
}
