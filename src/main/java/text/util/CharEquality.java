/*
 * Two characters match if they are identical, or, when ignoreCase is set, if their uppercase forms
 * or those forms' lowercase forms are equal.
 */
package text.util;

class CharEquality extends CharCompareBase {
    public static final boolean equalsChar(char c1, char c2, boolean ignoreCase) {
        if (c1 == c2) {
            return true;
        }
        if (!ignoreCase) {
            return false;
        }
        char upper1 = Character.toUpperCase(c1);
        char upper2 = Character.toUpperCase(c2);
        return upper1 == upper2 || Character.toLowerCase(upper1) == Character.toLowerCase(upper2);
    }
}
