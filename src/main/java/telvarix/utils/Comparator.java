/*
 * Compares two texts for equality in one of two ways: line by line after trimming, reporting the
 * first differing pair to standard error, or as whitespace-separated token sequences.
 */
package telvarix.utils;

import java.util.Scanner;

public class Comparator {

	public static boolean compareText(String a, String b, String path){
		Scanner l1 = new Scanner(a).useDelimiter("\\Z");
		Scanner l2 = new Scanner(b).useDelimiter("\\Z");
		// The \Z delimiter reads each input whole, minus a final line terminator, and an empty
		// input becomes an empty string.
		Scanner scanA = new Scanner(l1.hasNext() ? l1.next() : "");
		Scanner scanB = new Scanner(l2.hasNext() ? l2.next() : "");
		int num = 0;
		// hasNext stops once only whitespace remains, so trailing blank lines in either text do
		// not affect the result.
		while (scanA.hasNext()) {
			String lineA = scanA.nextLine().trim();
			if (!scanB.hasNextLine())
				return false;
			String lineB = scanB.nextLine().trim();
			num++;
			if (lineA.compareTo(lineB) != 0) {
				System.err.println("Lineas diferentes...");
				System.err.println(num+">"+lineA);
				System.err.println(num+">"+lineB);
				return false;
			}
		}
		if (scanB.hasNext())
			return false;
		
		return true;
	}
	
	public static boolean comparePlainText(String a, String b){
		Scanner scanA = new Scanner(a);
		Scanner scanB = new Scanner(b);
		StringBuilder resA = new StringBuilder();
		StringBuilder resB = new StringBuilder();
		while (scanA.hasNext() && scanB.hasNext()){
			resA.append(scanA.next());
			resB.append(scanB.next());
		}
		if (scanA.hasNext() || scanB.hasNext()) 
			
			return false;
		// Only equal token counts reach this point, so "ab c" and "a bc" match because both join
		// to "abc".
		if (resA.toString().compareTo(resB.toString())==0){
			return true;
		}
		return false;
	}
	
	
}
