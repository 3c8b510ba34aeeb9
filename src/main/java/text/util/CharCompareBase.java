/*
 * Declares an empty package-private class with no members at all.
 */
package text.util;

class CharCompareBase {
}
