/*
 * ReplacementTransformationMethod swaps each character of getOriginal for the one at the same
 * index in getReplacement, on display only. For example, 'B' at index 1 shows as 'b'.
 */
package util;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows the letters of an account name in lower case.
 */
public class UsernameTransformationMethod extends ReplacementTransformationMethod {
    /**
     * Both arrays must keep the same length and order for the mapping to line up.
     */
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();

    @Override
    protected char[] getOriginal() {
        return UPPER;
    }

    @Override
    protected char[] getReplacement() {
        return LOWER;
    }
}
