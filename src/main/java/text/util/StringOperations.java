/*
 * Static text helpers. indexOf finds a char from a start index, optionally ignoring case, and its
 * defaultMask bits reset arguments to their defaults. replace swaps every occurrence of a char for
 * a string.
 */
package text.util;

class StringOperations {
    public static int indexOf(CharSequence sequence, char ch, int startIndex, boolean ignoreCase, int defaultMask, Object marker) {
        // Bit 2 of the mask leaves startIndex at its default 0, bit 4 leaves ignoreCase at false.
        if ((defaultMask & 2) != 0) {
            startIndex = 0;
        }
        if ((defaultMask & 4) != 0) {
            ignoreCase = false;
        }
        // A case-sensitive search over a String goes straight to String.indexOf, which treats a
        // negative start as 0.
        if (!ignoreCase && sequence instanceof String) {
            return ((String) sequence).indexOf(ch, startIndex);
        }
        // Other sequences, and every case-insensitive search, compare char by char after clamping
        // a negative start to 0.
        for (int i = Math.max(startIndex, 0); i < sequence.length(); i++) {
            if (CharEquality.equalsChar(sequence.charAt(i), ch, ignoreCase)) {
                return i;
            }
        }
        return -1;
    }

    public static String replace(String s, char ch, String value, int defaultMask, Object marker) {
        // Replaces all occurrences: ("a.b.c", '.', "::") gives "a::b::c".
        return s.replace(String.valueOf(ch), value);
    }
}
