/*
 * Tests how StringFunctions.equalsOptionalCase treats nulls and case. It checks indexOf with each
 * defaultMask combination on both the String path and the char-by-char path. It checks replace
 * with several occurrences and with none.
 */
package text.util;

import static org.junit.Assert.*;
import static text.util.StringFunctions.equalsOptionalCase;
import static text.util.StringFunctions.indexOf;
import static text.util.StringFunctions.replace;

import org.junit.Test;

public class StringFunctionsTest {

    @Test
    public void equalsOptionalCaseHandlesNullsAndCase() {
        assertTrue(equalsOptionalCase(null, null, false));
        assertFalse(equalsOptionalCase(null, "a", true));
        assertFalse(equalsOptionalCase("a", null, true));
        assertTrue(equalsOptionalCase("Ab", "Ab", false));
        assertFalse(equalsOptionalCase("Ab", "ab", false));
        assertTrue(equalsOptionalCase("Ab", "ab", true));
    }

    @Test
    public void indexOfMaskDefaultsStartIndexAndIgnoreCase() {
        // Mask 0 keeps both arguments: a case-sensitive search from index 2 finds the 'b' at 3.
        assertEquals(3, indexOf("aBcb", 'b', 2, false, 0, null));
        // Mask 2 resets the start to 0, and ignoring case, the 'B' at 1 matches.
        assertEquals(1, indexOf("aBcb", 'b', 2, true, 2, null));
        // Mask 4 turns off ignoreCase, so the 'B' at 1 is skipped and 3 is found.
        assertEquals(3, indexOf("aBcb", 'b', 0, true, 4, null));
        // Mask 6 resets both: a case-sensitive search from 0 gives 3.
        assertEquals(3, indexOf("aBcb", 'b', 2, true, 6, null));
    }

    @Test
    public void indexOfIgnoringCaseComparesEveryChar() {
        assertEquals(1, indexOf("xAyA", 'a', 0, true, 0, null));
        assertEquals(3, indexOf("xAyA", 'a', 2, true, 0, null));
        // A negative start is clamped to 0.
        assertEquals(0, indexOf("ab", 'A', -3, true, 0, null));
        // upper cases differ, lower cases agree
        assertEquals(1, indexOf("x\u03b8", '\u03f4', 0, true, 0, null));
        // A StringBuilder takes the loop path in both modes.
        assertEquals(0, indexOf(new StringBuilder("aA"), 'A', 0, true, 0, null));
        assertEquals(1, indexOf(new StringBuilder("aA"), 'A', 0, false, 0, null));
        assertEquals(-1, indexOf("abc", 'z', 0, true, 0, null));
        assertEquals(-1, indexOf(new StringBuilder("abc"), 'z', 0, false, 0, null));
    }

    @Test
    public void replaceSubstitutesEveryOccurrence() {
        assertEquals("a::b::c", replace("a.b.c", '.', "::", 0, null));
        assertEquals("abc", replace("a.b.c", '.', "", 0, null));
        assertEquals("abc", replace("abc", '.', "x", 0, null));
    }
}
