/*
 * Public static entry points that pass every argument through unchanged. Equality goes to
 * StringEquality, and indexOf and replace go to StringOperations, which also receives the
 * default-argument mask and marker exactly as given.
 */
package text.util;

public final class StringFunctions extends StringFunctionsBase {
    public static boolean equalsOptionalCase(String s1, String s2, boolean ignoreCase) {
        return StringEquality.equalsOptionalCase(s1, s2, ignoreCase);
    }

    // The last two parameters carry the default-argument mask and marker.
    public static int indexOf(CharSequence sequence, char ch, int startIndex, boolean ignoreCase, int defaultMask, Object marker) {
        return StringOperations.indexOf(sequence, ch, startIndex, ignoreCase, defaultMask, marker);
    }

    public static String replace(String s, char ch, String value, int defaultMask, Object marker) {
        return StringOperations.replace(s, ch, value, defaultMask, marker);
    }
}
