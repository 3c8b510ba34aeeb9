/*
 * Two nulls are equal, and null never equals a non-null string; otherwise the strings are compared
 * with or without case.
 */
package text.util;

class StringEquality extends StringCompareBase {
    public static boolean equalsOptionalCase(String s1, String s2, boolean ignoreCase) {
        if (s1 == null) {
            return s2 == null;
        }
        return !ignoreCase ? s1.equals(s2) : s1.equalsIgnoreCase(s2);
    }
}
