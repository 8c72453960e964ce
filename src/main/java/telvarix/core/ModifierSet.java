package telvarix.core;

/**
 * Reads the modifier bits that construct.binary.UtilityBinaryClass.translate gives: public 0x1,
 * protected 0x2, private 0x4, abstract 0x8, static 0x10, final 0x20, synchronized 0x40, native
 * 0x80, transient 0x100, volatile 0x200, strictfp 0x1000.
 */
public class ModifierSet {

	private static final int[] BITS = { 0x1, 0x2, 0x4, 0x8, 0x10, 0x20, 0x40, 0x80, 0x100, 0x200, 0x1000 };

	private static final String[] KEYWORDS = { "public", "protected", "private", "abstract", "static", "final",
			"synchronized", "native", "transient", "volatile", "strictfp" };

	/**
	 * The keywords of the modifiers, each followed by a space; empty for none.
	 */
	public static String getCode(int modifiers) {
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < BITS.length; i++)
			if ((modifiers & BITS[i]) != 0)
				code.append(KEYWORDS[i]).append(' ');
		return code.toString();
	}

	public static boolean isAbstract(int modifiers) {
		return (modifiers & 0x8) != 0;
	}

	public static boolean isNative(int modifiers) {
		return (modifiers & 0x80) != 0;
	}
}
