package telvarix.construct.binary;

import java.lang.reflect.Modifier;

public class UtilityBinaryClass {
    /**
     * translates java reflection modifiers into ms modifier flags
     * @param modifiers
     */
    public static int translate(int modifiers) {
        // Each Java modifier maps to its own bit, and these values differ from
        // java.lang.reflect.Modifier's, so the result must not be tested with Modifier again.
        // Example: public static final gives 0x1 | 0x10 | 0x20 = 0x31. Modifiers not checked below
        // are dropped, and zero gives zero.
        int msModifierConstant = 0;

        if(Modifier.isPublic(modifiers)) {
            // setting public to ms modifier
            msModifierConstant = msModifierConstant | 0x1;
        }

        if(Modifier.isAbstract(modifiers)) {
            // setting abstract to ms modifier
            msModifierConstant = msModifierConstant | 0x8;
        }

        if(Modifier.isFinal(modifiers)) {
            // setting final to ms modifier
            msModifierConstant = msModifierConstant | 0x20;
        }

        if(Modifier.isNative(modifiers)) {
            // setting native to ms modifier
            msModifierConstant = msModifierConstant | 0x80;
        }

        if(Modifier.isPrivate(modifiers)) {
            // setting private to ms modifier
            msModifierConstant = msModifierConstant | 0x4;
        }

        if(Modifier.isProtected(modifiers)) {
            // setting protected to ms modifier
            msModifierConstant = msModifierConstant | 0x2;
        }

        if(Modifier.isStatic(modifiers)) {
            // setting static to ms modifier
            msModifierConstant = msModifierConstant | 0x10;
        }

        if(Modifier.isStrict(modifiers)) {
            // setting strict to ms modifier
            msModifierConstant = msModifierConstant | 0x1000;
        }

        if(Modifier.isSynchronized(modifiers)) {
            // setting synchronized to ms modifier
            msModifierConstant = msModifierConstant | 0x40;
        }

        if(Modifier.isTransient(modifiers)) {
            // setting transient to ms modifier
            msModifierConstant = msModifierConstant | 0x100;
        }

        if(Modifier.isVolatile(modifiers)) {
            // setting volatile to ms modifier
            msModifierConstant = msModifierConstant | 0x200;
        }

        return msModifierConstant;
    }

    /**
     * transform Java canonical type names, i.e. separation on last dot into
     * our internal format( using 'dollar' as separator of nested inners)
     * @param sourceType
     */
    static String preprocess(Class<?> sourceType) {

        String sourceName = sourceType.getCanonicalName();
        // Only the last dot becomes '$', so the canonical name a.b.Outer.Inner becomes
        // a.b.Outer$Inner while dots further left stay.
        int indexOfLastDot = sourceName.lastIndexOf("."); //!!! dangerous
        String inputParam = sourceName.substring(0, indexOfLastDot);
        inputParam += "$";
        inputParam += sourceName.substring(indexOfLastDot + 1, sourceName.length());
        return inputParam;
    }


    /**
     * counts array dimensions by the '[' brackets following the type name
     * @param varTypeShortName
     */
    static int getDimension(String varTypeShortName) {
        int dimensionTotal = 0;
        int startIndexOfSqBracket = varTypeShortName.indexOf("[");
        // A '[' at index 0 is not counted. Each pass drops everything up to the bracket just
        // found, so "int[][]" counts 2.
        while(startIndexOfSqBracket > 0) {
            dimensionTotal++;
            varTypeShortName = varTypeShortName.substring(startIndexOfSqBracket + 1, varTypeShortName.length());
            startIndexOfSqBracket = varTypeShortName.indexOf("[");
        }

        return  dimensionTotal;
    }
    
}
