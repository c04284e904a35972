/*
 * Tests the StringUtility helpers: split on a literal delimiter and join, character removal and
 * trimming, padding, character-set checks and searches, filtering with choose, escaping and regex
 * quoting, and wildcard matching with ? and *.
 */
package com.jalvodor.common;

import static com.jalvodor.common.StringUtility.*;
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class StringUtilityTest {
    @Test
    public void splitsAndJoinsBack() {
        // Unlike String.split, trailing empty fields are kept, so join rebuilds the exact input.
        String[] parts = split("a.b..", ".");
        assertArrayEquals(new String[]{"a", "b", "", ""}, parts);
        assertEquals("a.b..", join(parts, "."));
    }

    @Test
    public void splitRules() {
        // The true flag drops the empty fields.
        assertArrayEquals(new String[]{"a", "b"}, split("a|b||", "|", true));
        // The delimiter is taken literally, so "[*]" splits only on those three characters.
        assertArrayEquals(new String[]{"1", "2"}, split("1[*]2", "[*]"));
        // Empty input gives one empty field and null input gives null. A null delimiter throws
        // NullPointerException and an empty one throws IllegalArgumentException, even for null
        // input, so the delimiter is checked first.
        assertArrayEquals(new String[]{""}, split("", ","));
        assertNull(split(null, ","));
        assertThrows(NullPointerException.class, () -> split(null, null));
        assertThrows(IllegalArgumentException.class, () -> split(null, ""));
    }

    @Test
    public void joinRules() {
        String[] items = {"a", "b", null};
        // The range form takes a start and a count, so start 1 and count 2 give "b-null". Null
        // elements print as "null", and a null separator joins with nothing.
        assertEquals("b-null", join(items, "-", 1, 2));
        assertEquals("abnull", join(items, null));
        assertEquals("", join(new String[0], ","));
        // A count of 0 gives "" even at start 3, the array length. Start 2 with count 2 runs past
        // the end and throws.
        assertEquals("", join(items, ",", 3, 0));
        assertThrows(IndexOutOfBoundsException.class, () -> join(items, ",", 2, 2));
        assertThrows(NullPointerException.class, () -> join((String[]) null, ","));
        List<String> list = Arrays.asList("x", "y", "z");
        assertEquals("y+z", join(list, "+", 1, 2));
        assertEquals("xyz", join(list, null));
        // In the List form, start 1 with count 3 runs past the size of 3.
        assertThrows(IndexOutOfBoundsException.class, () -> join(list, ",", 1, 3));
    }

    @Test
    public void removeAndTrimChars() {
        assertEquals("bnn", remove("banana", 'a'));
        // Every listed character is removed wherever it occurs.
        assertEquals("bnn", remove("banana!", 'a', '!'));
        assertEquals("7", removeStart("007", '0'));
        // removeStart strips any leading run made of the given characters, so "  -x -" becomes "x
        // -". removeEnd does the same from the right.
        assertEquals("x -", removeStart("  -x -", ' ', '-'));
        assertEquals("1.5", removeEnd("1.500", '0'));
        // Removing every character leaves an empty string, not null.
        assertEquals("", removeEnd("000", '0'));
        assertEquals("- x", removeEnd("- x -  ", ' ', '-'));
    }

    @Test
    public void padding() {
        assertEquals("007", padLeft("7", 3, '0'));
        // Padding "ab" to 5 adds three characters: the odd one goes to the right, giving one on
        // the left and two on the right.
        assertEquals("*ab**", padBoth("ab", 5, '*'));
        assertEquals("abc", padBoth("abc", 3, '0'));
        // A negative repeat count is rejected.
        assertThrows(IllegalArgumentException.class, () -> duplicate('x', -1));
    }

    @Test
    public void charChecksAndSearch() {
        assertTrue(contains("abc", 'x', 'c'));
        // With no characters given, contains is false.
        assertFalse(contains("abc"));
        // isComprise holds when every character of the text is among the given ones, given as a
        // string or as varargs.
        assertTrue(isComprise("0101", "01"));
        assertFalse(isComprise("0121", '0', '1'));
        assertEquals(2, find("abA".toCharArray(), 'A'));
        // A third argument of true ignores case, and the first match's index is returned.
        assertEquals(0, find("abA".toCharArray(), 'A', true));
        String[] arr = {null, "Ab", "ab"};
        // Null elements are skipped without error.
        assertEquals(2, find(arr, "ab"));
        assertEquals(1, find(arr, "AB", true));
        // The case-sensitive List search finds no "AB" and returns -1.
        assertEquals(-1, find(Arrays.asList(arr), "AB"));
        assertEquals(1, find(Arrays.asList(arr), "aB", true));
        // Surrogate pairs stay together, so the emoji is still valid after reversing.
        assertEquals("b\uD83D\uDE00a", reverse("a\uD83D\uDE00b"));
    }

    @Test
    public void chooseFilters() {
        String[] src = {" a", null, "a", "", "  ", null, "b"};
        // The four flags trim, drop nulls, drop empties and drop duplicates. With all set, the
        // list trims to "a", null, "a", "", "", null, "b", then loses the nulls, the empties and
        // the second "a". In the list case, trimming turns "  " into a second "", which goes as a
        // duplicate, as does the second null.
        assertArrayEquals(new String[]{"a", "b"}, choose(src, true, true, true, true));
        assertArrayEquals(new String[]{" a", null, "a", "  ", null, "b"},
                choose(src, false, false, true, false));
        assertArrayEquals(new String[]{"a", null, "", "b"},
                choose(Arrays.asList(src), true, false, false, true));
        assertNull(choose((String[]) null, true, true, true, true));
    }

    @Test
    public void escapingAndRegex() {
        // The escape character goes before itself and before each listed character. With a null
        // list, only the escape character is doubled.
        assertEquals("a\\,b\\\\", escapeString("a,b\\", '\\', ','));
        assertEquals("a,b\\\\", escapeString("a,b\\", '\\', (char[]) null));
        String meta = "\\^$()?:=!|,.[]-{}*+";
        // Every regex metacharacter is quoted, so the pattern matches the text literally and "."
        // no longer matches any character.
        assertTrue(meta.matches(sculptEntireRegex(meta)));
        assertFalse("axb".matches(sculptEntireRegex("a.b")));
        // The partial pattern matches any one of the given characters, so "*" and "+" both act as
        // separators.
        assertArrayEquals(new String[]{"1", "2", "3"}, "1*2+3".split(sculptPartialRegex('*', '+')));
    }

    @Test
    public void wildcardMatching() {
        // ? matches exactly one character and * matches any run, including an empty one. The match
        // has to cover the whole text.
        assertTrue(wildcardMatch("abc", "a?c"));
        assertTrue(wildcardMatch("aab", "*ab"));
        assertTrue(wildcardMatch("abc", "*?c"));
        assertTrue(wildcardMatch("aXbYc", "a*b*c"));
        assertTrue(wildcardMatch("abc", "abc**"));
        assertTrue(wildcardMatch("", "*"));
        // The match is anchored at both ends: "xa" fails "a*" at the start and "abcd" fails "*c"
        // at the end. Null text never matches.
        assertFalse(wildcardMatch("xa", "a*"));
        assertFalse(wildcardMatch("abcd", "*c"));
        assertFalse(wildcardMatch("abc", "a?"));
        assertFalse(wildcardMatch(null, "*"));
    }
}
