/*
 * Static helpers over strings, char arrays and string lists: generating ids, repeating, searching,
 * stripping, padding, splitting, joining, filtering, escaping and wildcard matching. Most methods
 * return their input unchanged for null or empty strings instead of throwing. duplicate, split and
 * join throw on bad arguments. The char-array contains and find methods are the shared membership
 * tests that remove, removeStart, removeEnd, isComprise and escapeString build on, and split
 * relies on sculptEntireRegex so that its separator is matched literally rather than as a regular
 * expression.
 */
package com.jalvodor.common;

import java.util.AbstractCollection;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * 表示与字符串操作相关的方法工具类
 */
public final class StringUtility {
    /**
     * 获取唯一的ID号
     *
     * @return 唯一的ID号
     */
    public static String getUniqueId() {
        // A random UUID with its hyphens removed, which leaves 32 hexadecimal characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 复制一个字符串
     *
     * @param i_Char  需要复制的字符
     * @param i_Count 复制的次数
     * @return 通过指定字符复制可得到的字符串
     */
    public static String duplicate(char i_Char, int i_Count) {
        // A negative count is rejected rather than yielding an empty string; zero returns ""
        // without building anything.
        if (i_Count < 0) {
            throw new IllegalArgumentException();
        }
        if (i_Count == 0) {
            return "";
        }
        // Presizing the builder to i_Count avoids regrowth while appending.
        StringBuilder v_Result = new StringBuilder(i_Count);
        for (int v_Index = 0; v_Index < i_Count; v_Index++) {
            v_Result.append(i_Char);
        }
        return v_Result.toString();
    }

    /**
     * 判断字符数组里是否包含指定的字符元素
     *
     * @param i_Array 字符数组
     * @param i_Char  需要判断的字符
     * @return 如果字符数组里包含指定的字符元素则返回true, 否则返回false
     */
    public static boolean contains(char[] i_Array, char i_Char) {
        // Linear scan that returns on the first hit; a null or empty array contains nothing. The
        // remove, removeStart, removeEnd and isComprise overloads call this once per character of
        // their input.
        if (i_Array == null || i_Array.length == 0) {
            return false;
        }
        for (int v_Index = 0; v_Index < i_Array.length; v_Index++) {
            if (i_Array[v_Index] == i_Char) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断字符串是否包含指定的字符
     *
     * @param i_String 一个字符串(为null或空字串时不引发异常)
     * @param i_Chars  需要判断的字符
     * @return 如果字符串包含任一指定的字符则返回true, 否则返回false
     */
    public static boolean contains(String i_String, char... i_Chars) {
        // Returns true as soon as any one of the given characters occurs anywhere in the string;
        // an empty set of characters means false.
        if (i_String == null || i_String.isEmpty()) {
            return false;
        }
        if (i_Chars == null || i_Chars.length == 0) {
            return false;
        }
        for (int v_Index = 0; v_Index < i_Chars.length; v_Index++) {
            if (i_String.indexOf(i_Chars[v_Index]) != -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * 删除指定的字符(如果有重复字符全部删除)
     *
     * @param i_String 一个字符串(为null或空字串时不引发异常)
     * @param i_Char   一个指定字符
     * @return 返回删除指定字符后的字符串
     */
    public static String remove(String i_String, char i_Char) {
        if (i_String == null || i_String.isEmpty()) {
            return i_String;
        }
        // String.replace with a one-character string removes every occurrence, e.g.
        // remove("a-b-c", '-') gives "abc". A call with exactly one char binds to this overload
        // rather than the varargs one, because Java prefers fixed arity.
        return i_String.replace(String.valueOf(i_Char), "");
    }

    /**
     * 删除所有属于指定字符数组的字符
     *
     * @param i_String 一个字符串(为null或空字串时不引发异常)
     * @param i_Chars  一个指定的字符数组(为null或空数组时不引发异常)
     * @return 返回删除指定字符后的字符串
     */
    public static String remove(String i_String, char... i_Chars) {
        if (i_String == null || i_String.isEmpty()) {
            return i_String;
        }
        if (i_Chars == null || i_Chars.length == 0) {
            return i_String;
        }
        // Copies each character not in i_Chars, costing string length times set size comparisons;
        // remove("a-b_c", '-', '_') gives "abc".
        StringBuilder v_Result = new StringBuilder();
        for (int v_Index = 0; v_Index < i_String.length(); v_Index++) {
            char v_Char = i_String.charAt(v_Index);
            if (contains(i_Chars, v_Char)) {
                continue;
            }
            v_Result.append(v_Char);
        }
        return v_Result.toString();
    }

    /**
     * 删除开头连续的指定字符
     *
     * @param i_String 一个字符串(为null或空字串时不引发异常)
     * @param i_Char   一个指定字符
     * @return 返回删除指定字符后的字符串
     */
    public static String removeStart(String i_String, char i_Char) {
        if (i_String == null || i_String.isEmpty()) {
            return i_String;
        }
        // Counts the run of matching leading characters. If the whole string matches, the count
        // equals its length and substring yields "". Example: removeStart("00120", '0') gives
        // "120".
        int v_Count = 0;
        for (int v_Index = 0; v_Index < i_String.length(); v_Index++) {
            if (i_String.charAt(v_Index) != i_Char) {
                break;
            }
            ++v_Count;
        }
        return i_String.substring(v_Count);
    }

    /**
     * 删除开头连续的属于指定字符数组的字符
     *
     * @param i_String 一个字符串(为null或空字串时不引发异常)
     * @param i_Chars  一个指定的字符数组(为null或空数组时不引发异常)
     * @return 返回删除指定字符后的字符串
     */
    public static String removeStart(String i_String, char... i_Chars) {
        if (i_String == null || i_String.isEmpty()) {
            return i_String;
        }
        if (i_Chars == null || i_Chars.length == 0) {
            return i_String;
        }
        // Same leading-run count, but any character in the set extends the run: removeStart("  x",
        // ' ', '\t') gives "x".
        int v_Count = 0;
        for (int v_Index = 0; v_Index < i_String.length(); v_Index++) {
            if (!contains(i_Chars, i_String.charAt(v_Index))) {
                break;
            }
            ++v_Count;
        }
        return i_String.substring(v_Count);
    }

    /**
     * 删除末尾连续的指定字符
     *
     * @param i_String 一个字符串(为null或空字串时不引发异常)
     * @param i_Char   一个指定字符
     * @return 返回删除指定字符后的字符串
     */
    public static String removeEnd(String i_String, char i_Char) {
        if (i_String == null || i_String.isEmpty()) {
            return i_String;
        }
        // Starts at full length and shrinks once per matching trailing character, so substring(0,
        // v_Count) keeps the rest. removeEnd("1.500", '0') gives "1.5", and an all-matching string
        // gives "".
        int v_Count = i_String.length();
        for (int v_Index = i_String.length() - 1; v_Index >= 0; v_Index--) {
            if (i_String.charAt(v_Index) != i_Char) {
                break;
            }
            --v_Count;
        }
        return i_String.substring(0, v_Count);
    }

    /**
     * 删除末尾连续的属于指定字符数组的字符
     *
     * @param i_String 一个字符串(为null或空字串时不引发异常)
     * @param i_Chars  一个指定的字符数组(为null或空数组时不引发异常)
     * @return 返回删除指定字符后的字符串
     */
    public static String removeEnd(String i_String, char... i_Chars) {
        if (i_String == null || i_String.isEmpty()) {
            return i_String;
        }
        if (i_Chars == null || i_Chars.length == 0) {
            return i_String;
        }
        // Trailing counterpart of the set-based removeStart: removeEnd("ab;, ", ';', ',', ' ')
        // gives "ab".
        int v_Count = i_String.length();
        for (int v_Index = i_String.length() - 1; v_Index >= 0; v_Index--) {
            if (!contains(i_Chars, i_String.charAt(v_Index))) {
                break;
            }
            --v_Count;
        }
        return i_String.substring(0, v_Count);
    }

    /**
     * 在左侧填充指定的字符
     *
     * @param i_String     源字串
     * @param i_FullLength 最终填充后的长度
     * @param i_FillChar   需要填充的字符
     * @return 填充字符串插入了指定的字符
     */
    public static String padLeft(String i_String, int i_FullLength, char i_FillChar) {
        // Pads only when the target length exceeds the current length; a shorter target returns
        // the input unchanged, never truncated, and null stays null. padLeft("7", 3, '0') gives
        // "007".
        if (i_String != null && i_FullLength > i_String.length()) {
            return StringUtility.duplicate(i_FillChar, i_FullLength - i_String.length()) + i_String;
        } else {
            return i_String;
        }
    }

    /**
     * 在右侧填充指定的字符
     *
     * @param i_String     源字串
     * @param i_FullLength 最终填充后的长度
     * @param i_FillChar   需要填充的字符
     * @return 填充字符串插入了指定的字符
     */
    public static String padRight(String i_String, int i_FullLength, char i_FillChar) {
        if (i_String != null && i_FullLength > i_String.length()) {
            // Mirror of padLeft with the same length rule: padRight("7", 3, '0') gives "700".
            return i_String + StringUtility.duplicate(i_FillChar, i_FullLength - i_String.length());
        } else {
            return i_String;
        }
    }

    /**
     * 在两侧填充指定的字符
     *
     * @param i_String     源字串
     * @param i_FullLength 最终填充后的长度
     * @param i_FillChar   需要填充的字符
     * @return 填充字符串插入了指定的字符
     */
    public static String padBoth(String i_String, int i_FullLength, char i_FillChar) {
        if (i_String != null && i_FullLength > i_String.length()) {
            // The left side gets the floor of half the fill and the right side the rest, so an odd
            // fill leans right: padBoth("ab", 5, '*') has fill 3, left 1, right 2, giving "*ab**".
            int v_AllFill = i_FullLength - i_String.length();
            int v_LeftFill = v_AllFill / 2;
            int v_RightFill = v_AllFill - v_LeftFill;
            String v_LeftString = v_LeftFill > 0 ? StringUtility.duplicate(i_FillChar, v_LeftFill) : "";
            String v_RightString = v_RightFill > 0 ? StringUtility.duplicate(i_FillChar, v_RightFill) : "";
            return v_LeftString + i_String + v_RightString;
        } else {
            return i_String;
        }
    }

    /**
     * 判断目标字串是否全部的由一种或多种指定的字符组成
     *
     * @param i_Target 一个目标字串
     * @param i_Chars  一个指定的字符数组
     * @return 如果目标字串是由一种或多种指定的字符组成则返回true, 否则返回false
     */
    public static boolean isComprise(String i_Target, char... i_Chars) {
        // An empty target or an empty character set gives false. Otherwise every character must be
        // in the set, e.g. isComprise("1010", '0', '1') is true.
        if (i_Target == null || i_Target.isEmpty()) {
            return false;
        }
        if (i_Chars == null || i_Chars.length == 0) {
            return false;
        }
        for (int v_Index = 0; v_Index < i_Target.length(); v_Index++) {
            if (!contains(i_Chars, i_Target.charAt(v_Index))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断目标字串是否全部的由一种或多种指定的字符组成
     *
     * @param i_Target 一个目标字串
     * @param i_Chars  一个指定的字符数组
     * @return 如果目标字串是由一种或多种指定的字符组成则返回true, 否则返回false
     */
    public static boolean isComprise(String i_Target, String i_Chars) {
        if (i_Target == null || i_Target.isEmpty()) {
            return false;
        }
        if (i_Chars == null || i_Chars.isEmpty()) {
            return false;
        }
        // The second argument is treated as a set of characters, not as a substring:
        // isComprise("abba", "ab") is true.
        return isComprise(i_Target, i_Chars.toCharArray());
    }

    /**
     * 分割一个字串为一组字串分块
     *
     * @param i_String    一个源字串(为null或空字串时不引发异常)
     * @param i_Separator 作为分割的分隔符(为null或空字串时引发异常)
     * @param i_Omittable 是否忽略句尾的空字串分块
     * @return 返回一个字串分块数组
     */
    public static String[] split(
            String i_String
            , String i_Separator
            , boolean i_Omittable) {
        // Separator errors are checked before the source string, so a null source with a null
        // separator still throws.
        if (i_Separator == null) {
            throw new NullPointerException();
        }
        if (i_Separator.isEmpty()) {
            throw new IllegalArgumentException();
        }
        if (i_String == null) {
            return null;
        }
        // An empty source yields an empty array when omitting and a single empty piece otherwise.
        if (i_String.isEmpty()) {
            return i_Omittable ? new String[0] : new String[]{i_String};
        }
        // sculptEntireRegex escapes the separator, so "." or "|" split literally. Limit 0 drops
        // trailing empty pieces and -1 keeps them: "a,b,," gives ["a","b"] or ["a","b","",""].
        // Leading empty pieces are kept either way, so ",a" gives ["","a"].
        return i_String.split(sculptEntireRegex(i_Separator), i_Omittable ? 0 : -1);
    }

    /**
     * 分割一个字串为一组字串分块
     *
     * @param i_String    一个源字串(为null或空字串时不引发异常)
     * @param i_Separator 作为分割的分隔符(为null或空字串时引发异常)
     * @return 返回一个字串分块数组
     */
    public static String[] split(
            String i_String
            , String i_Separator) {
        // Keeps trailing empty pieces.
        return split(i_String, i_Separator, false);
    }

    /**
     * 倒置指定的字符串
     *
     * @param i_String 需要倒置的字符串(为null或空字串时不引发异常)
     * @return 返回已经倒置的字符串
     */
    public static String reverse(String i_String) {
        if (i_String == null || i_String.isEmpty()) {
            return i_String;
        }
        // StringBuilder.reverse keeps surrogate pairs in order, so characters outside the Basic
        // Multilingual Plane survive reversal intact.
        StringBuilder v_Result = new StringBuilder(i_String);
        v_Result.reverse();
        return v_Result.toString();
    }

    /**
     * 连接一组字串分块成一个整体字串
     *
     * @param i_Strings   一组源字串分块(为null时引发空指针异常, 为空数组时返回空字串)
     * @param i_Separator 作为分割的分隔符(为null时使用空字串)
     * @param i_Startof   连接的起始索引(这一组第i_Startof个开始至第i_Startof+i_Count项个字串分块为止)
     * @param i_Count     参与连接的项数
     * @return 连接后的整体字串
     */
    public static String join(
            String[] i_Strings
            , String i_Separator
            , int i_Startof
            , int i_Count) {
        if (i_Strings == null) {
            throw new NullPointerException();
        }
        // Validates the window before the empty check. join(new String[0], "-", 0, 0) therefore
        // returns "", but a start or count past the end throws even for an empty array. Example:
        // join({"a","b","c"}, "-", 1, 2) gives "b-c".
        if (i_Startof < 0 || i_Count < 0 || i_Startof + i_Count > i_Strings.length) {
            throw new IndexOutOfBoundsException();
        }
        if (i_Strings.length == 0 || i_Count == 0) {
            return "";
        } else {
            StringBuilder v_Result = new StringBuilder();
            if (i_Separator == null) {
                i_Separator = "";
            }
            for (int v_Index = i_Startof; v_Index < i_Startof + i_Count; v_Index++) {
                if (v_Index > i_Startof) {
                    // The separator goes only between pieces, never before the first or after the
                    // last; a null element is appended as "null".
                    v_Result.append(i_Separator);
                }
                v_Result.append(i_Strings[v_Index]);
            }
            return v_Result.toString();
        }
    }

    /**
     * 连接一组字串分块成一个整体字串
     *
     * @param i_Strings   一组源字串分块(为null时引发空指针异常, 为空数组时返回空字串)
     * @param i_Separator 作为分割的分隔符(为null时使用空字串)
     * @return 连接后的整体字串
     */
    public static String join(
            String[] i_Strings
            , String i_Separator) {
        if (i_Strings == null) {
            throw new NullPointerException();
        }
        // Joins the whole array; the null check has to come first because the length is read to
        // form the count.
        return join(i_Strings, i_Separator, 0, i_Strings.length);
    }

    /**
     * 连接一组字串分块成一个整体字串
     *
     * @param i_Strings   一组源字串分块(为null时引发空指针异常, 为空数组时返回空字串)
     * @param i_Separator 作为分割的分隔符(为null时使用空字串)
     * @param i_Startof   连接的起始索引(这一组第i_Startof个开始至第i_Startof+i_Count项个字串分块为止)
     * @param i_Count     参与连接的项数
     * @return 连接后的整体字串
     */
    public static String join(
            List<String> i_Strings
            , String i_Separator
            , int i_Startof
            , int i_Count) {
        if (i_Strings == null) {
            throw new NullPointerException();
        }
        // Same window rule as the array form, measured with size().
        if (i_Startof < 0 || i_Count < 0 || i_Startof + i_Count > i_Strings.size()) {
            throw new IndexOutOfBoundsException();
        }
        if (i_Strings.size() == 0 || i_Count == 0) {
            return "";
        } else {
            StringBuilder v_Result = new StringBuilder();
            if (i_Separator == null) {
                i_Separator = "";
            }
            for (int v_Index = i_Startof; v_Index < i_Startof + i_Count; v_Index++) {
                if (v_Index > i_Startof) {
                    v_Result.append(i_Separator);
                }
                // Calls get(index) on each step, which on a LinkedList walks the list each time.
                v_Result.append(i_Strings.get(v_Index));
            }
            return v_Result.toString();
        }
    }

    /**
     * 连接一组字串分块成一个整体字串
     *
     * @param i_Strings   一组源字串分块(为null时引发空指针异常, 为空数组时返回空字串)
     * @param i_Separator 作为分割的分隔符(为null时使用空字串)
     * @return 连接后的整体字串
     */
    public static String join(
            List<String> i_Strings
            , String i_Separator) {
        if (i_Strings == null) {
            throw new NullPointerException();
        }
        return join(i_Strings, i_Separator, 0, i_Strings.size());
    }

    /**
     * 在指定字符数组中查找指定字符
     *
     * @param i_Array          需要查找的数组
     * @param i_CaseInsensitive 查找时是否忽略大小写
     * @param i_Char           需要查找的字符
     * @return 如果找到相匹配的字符则返回对应的数组索引, 否则返回-1
     */
    public static int find(char[] i_Array, char i_Char, boolean i_CaseInsensitive) {
        if (i_Array == null || i_Array.length == 0) {
            return -1;
        }
        // Returns the first matching index. Case-insensitive mode lowers both sides with
        // Character.toLowerCase, so find({'A','b'}, 'a', true) gives 0 while the case-sensitive
        // call gives -1.
        int v_Index = 0;
        if (!i_CaseInsensitive) {
            while (v_Index < i_Array.length) {
                if (i_Array[v_Index] == i_Char) {
                    break;
                }
                ++v_Index;
            }
        } else {
            char v_Char = Character.toLowerCase(i_Char);
            while (v_Index < i_Array.length) {
                if (Character.toLowerCase(i_Array[v_Index]) == v_Char) {
                    break;
                }
                ++v_Index;
            }
        }
        // Running off the end leaves v_Index equal to the length, which maps to -1.
        return v_Index < i_Array.length ? v_Index : -1;
    }

    /**
     * 在指定字符数组中查找指定字符
     *
     * @param i_Array 需要查找的数组
     * @param i_Char  需要查找的字符
     * @return 如果找到相匹配的字符则返回对应的数组索引, 否则返回-1
     */
    public static int find(char[] i_Array, char i_Char) {
        return StringUtility.find(i_Array, i_Char, false);
    }

    /**
     * 在指定字符数组中查找指定字符
     *
     * @param i_Array          需要查找的数组
     * @param i_String         需要查找的字符
     * @param i_CaseInsensitive 查找时是否忽略大小写
     * @return 如果找到相匹配的字符则返回对应的数组索引, 否则返回-1
     */
    public static int find(String[] i_Array, String i_String, boolean i_CaseInsensitive) {
        if (i_Array == null || i_Array.length == 0) {
            return -1;
        }
        // Stops at the first index for which Utility.equate reports a match with the searched
        // string, or returns -1 when the scan reaches the end.
        int v_Index = 0;
        while (v_Index < i_Array.length) {
            if (Utility.equate(i_Array[v_Index], i_String, i_CaseInsensitive)) {
                break;
            }
            ++v_Index;
        }
        return v_Index < i_Array.length ? v_Index : -1;
    }

    /**
     * 在指定字符数组中查找指定字符
     *
     * @param i_Array  需要查找的数组
     * @param i_String 需要查找的字符
     * @return 如果找到相匹配的字符则返回对应的数组索引, 否则返回-1
     */
    public static int find(String[] i_Array, String i_String) {
        return StringUtility.find(i_Array, i_String, false);
    }

    /**
     * 在指定字符数组中查找指定字符
     *
     * @param i_Array          需要查找的数组
     * @param i_String         需要查找的字符
     * @param i_CaseInsensitive 查找时是否忽略大小写
     * @return 如果找到相匹配的字符则返回对应的数组索引, 否则返回-1
     */
    public static int find(List<String> i_Array, String i_String, boolean i_CaseInsensitive) {
        if (i_Array == null || i_Array.size() == 0) {
            return -1;
        }
        // Same scan over a list; a null or empty list gives -1 without calling Utility.equate.
        int v_Index = 0;
        while (v_Index < i_Array.size()) {
            if (Utility.equate(i_Array.get(v_Index), i_String, i_CaseInsensitive)) {
                break;
            }
            ++v_Index;
        }
        return v_Index < i_Array.size() ? v_Index : -1;
    }

    /**
     * 在指定字符数组中查找指定字符
     *
     * @param i_Array  需要查找的数组
     * @param i_String 需要查找的字符
     * @return 如果找到相匹配的字符则返回对应的数组索引, 否则返回-1
     */
    public static int find(List<String> i_Array, String i_String) {
        return StringUtility.find(i_Array, i_String, false);
    }

    /**
     * "选择"字串数组里的字串
     *
     * @param i_Array                需要选择的字串数组(为null时返回null)
     * @param i_DeprivedSurroundings 是否修整收尾空白字符(包括：" ", "\n", "\r", "\f", "\t")
     * @param i_NoNullElement        是否删除null元素
     * @param i_NoEmptyString        是否删除空字串元素
     * @param i_UniqueString         是否删除重复的字串元素
     * @return 返回对应的"选择"后的字符串数组
     */
    public static String[] choose(
            String[] i_Array
            , boolean i_DeprivedSurroundings
            , boolean i_NoNullElement
            , boolean i_NoEmptyString
            , boolean i_UniqueString
    ) {
        if (i_Array == null) {
            return null;
        }
        // A LinkedHashSet drops duplicates while keeping first-seen order; a LinkedList keeps
        // every surviving element in order.
        AbstractCollection<String> v_Buffer = !i_UniqueString
                ? new LinkedList<String>()
                : new LinkedHashSet<String>();
        for (int v_Index = 0; v_Index < i_Array.length; v_Index++) {
            String v_String = i_Array[v_Index];
            // Null elements are never trimmed, and only i_NoNullElement drops them;
            // i_NoEmptyString does not affect them. With trimming on, the empty test runs after
            // trimming, so "  " is dropped when both flags are set but kept when trimming is off.
            if (v_String == null) {
                if (i_NoNullElement) {
                    continue;
                }
            } else if (i_DeprivedSurroundings) {
                v_String = v_String.trim();
                if (i_NoEmptyString && v_String.isEmpty()) {
                    continue;
                }
            } else if (i_NoEmptyString && v_String.isEmpty()) {
                continue;
            }
            // Duplicates are compared after trimming, so " a" and "a" collapse into one "a" when
            // trimming and uniqueness are both on; at most one null survives.
            if (!i_UniqueString || !v_Buffer.contains(v_String)) {
                v_Buffer.add(v_String);
            }
        }
        // Copies into an array sized exactly to the survivors, so when nothing survives the result
        // is an empty array, not null.
        String[] v_Result = new String[v_Buffer.size()];
        v_Buffer.toArray(v_Result);
        return v_Result;
    }

    /**
     * "选择"字串数组里的字串
     *
     * @param i_List                 需要选择的字串数组(为null时返回null)
     * @param i_DeprivedSurroundings 是否修整收尾空白字符(包括：" ", "\n", "\r", "\f", "\t")
     * @param i_NoNullElement        是否删除null元素
     * @param i_NoEmptyString        是否删除空字串元素
     * @param i_UniqueString         是否删除重复的字串元素
     * @return 返回对应的"选择"后的字符串数组
     */
    public static String[] choose(
            List<String> i_List
            , boolean i_DeprivedSurroundings
            , boolean i_NoNullElement
            , boolean i_NoEmptyString
            , boolean i_UniqueString
    ) {
        if (i_List == null) {
            return null;
        }
        // List counterpart of the array version, with the same filtering rules, reading elements
        // by index.
        AbstractCollection<String> v_Buffer = !i_UniqueString
                ? new LinkedList<String>()
                : new LinkedHashSet<String>();
        for (int v_Index = 0; v_Index < i_List.size(); v_Index++) {
            String v_String = i_List.get(v_Index);
            if (v_String == null) {
                if (i_NoNullElement) {
                    continue;
                }
            } else if (i_DeprivedSurroundings) {
                v_String = v_String.trim();
                if (i_NoEmptyString && v_String.isEmpty()) {
                    continue;
                }
            } else if (i_NoEmptyString && v_String.isEmpty()) {
                continue;
            }
            if (!i_UniqueString || !v_Buffer.contains(v_String)) {
                v_Buffer.add(v_String);
            }
        }
        String[] v_Result = new String[v_Buffer.size()];
        v_Buffer.toArray(v_Result);
        return v_Result;
    }

    /**
     * Escape指定的字符串
     *
     * @param i_String  需要Escape的字符串(为null或空字串时直接返回字符串本身)
     * @param i_Escaper 一个Escape字符
     * @param i_Chars   一个需求被Escape的字符数组
     * @return 返回一个由指定符号Escape的字符串
     */
    public static String escapeString(String i_String, char i_Escaper, char... i_Chars) {
        if (i_String == null || i_String.isEmpty()) {
            return i_String;
        }
        int v_Length = i_String.length();
        StringBuilder v_Result = new StringBuilder(v_Length);
        for (int v_Index = 0; v_Index < v_Length; v_Index++) {
            char v_Char = i_String.charAt(v_Index);
            // The escaper itself is doubled as well as placed before each listed character, so an
            // escaper already in the text can be told apart from an added one:
            // escapeString("a,b^c", '^', ',') gives "a^,b^^c". With null i_Chars, find returns -1,
            // so only the escaper is escaped.
            if (v_Char == i_Escaper || StringUtility.find(i_Chars, v_Char) != -1) {
                v_Result.append(i_Escaper);
            }
            v_Result.append(v_Char);
        }
        return v_Result.toString();
    }

    /**
     * 创建一段正则表达式
     *
     * @param i_Char  一个字符
     * @param i_Chars 一组备选字符
     * @return 返回一段由转意字符组成的正则表达式
     */
    public static String sculptPartialRegex(char i_Char, char... i_Chars) {
        StringBuilder v_Result = new StringBuilder();
        // Puts a backslash before each character that is special in a regular expression, then
        // joins the first character and the alternatives with "|". For example,
        // sculptPartialRegex('.', ',', 'x') gives \.|\,|x, which matches any one of them
        // literally.
        if ("\\^$()?:=!|,.[]-{}*+".indexOf(i_Char) != -1) {
            v_Result.append('\\');
        }
        v_Result.append(i_Char);
        if (i_Chars != null) {
            for (int v_Index = 0; v_Index < i_Chars.length; v_Index++) {
                char v_Escape = i_Chars[v_Index];
                v_Result.append('|');
                if ("\\^$()?:=!|,.[]-{}*+".indexOf(v_Escape) != -1) {
                    v_Result.append('\\');
                }
                v_Result.append(v_Escape);
            }
        }
        return v_Result.toString();
    }

    /**
     * 创建一段正则表达式
     *
     * @param i_String 一个字串
     * @return 返回一段正则表达字串
     */
    public static String sculptEntireRegex(String i_String) {
        if (i_String == null || i_String.isEmpty()) {
            return i_String;
        }
        // The replacement "\\$0" puts one backslash before each matched special character, e.g.
        // "a.b*" becomes a\.b\*; null or empty input is returned as is.
        return i_String.replaceAll("\\\\|\\^|\\$|\\(|\\)|\\?|\\:|\\=|\\!|\\||\\,|\\.|\\[|\\]|\\-|\\{|\\}|\\*|\\+", "\\\\$0");
    }

    /**
     * 目标字串的通配符方式的匹配
     *
     * @param i_String           一个源--被匹配的字串
     * @param i_WildcardFragment 一个需要参与匹配的通配符字串
     * @return 判断源字串是否包含匹配通配符
     */
    public static boolean wildcardMatch(String i_String, String i_WildcardFragment) {
        // Matches the whole source, case-sensitively, against a pattern in which '*' stands for
        // any run of characters and '?' for exactly one. A null on either side gives false, and an
        // empty pattern matches any non-null source.
        if (i_String == null || i_WildcardFragment == null) {
            return false;
        }
        if (i_WildcardFragment.isEmpty()) {
            return true;
        }
        final int v_SourceLength = i_String.length();
        final int v_WildcardLength = i_WildcardFragment.length();
        int v_SourceIndex = 0;
        int v_WildcardIndex = 0;
        // These hold the backtrack point: the source index just after the last character matched
        // following a '*', and the pattern index of that character. The source value is at least 1
        // whenever it is set, so 0 means there is no point to return to.
        int v_MatchIndexOfSource = 0;
        int v_MatchIndexOfWildcard = 0;
        // v_Unmatched means the scan is just after a '*' and is skipping source characters; v_Star
        // marks a final '*' that matches the rest outright.
        boolean v_Unmatched = false;
        boolean v_Star = false;
        while (v_SourceIndex < v_SourceLength) {
            if (v_WildcardIndex < v_WildcardLength) {
                char v_WildcardChar = i_WildcardFragment.charAt(v_WildcardIndex);
                if (v_WildcardChar == '*') {
                    // A '*' as the last pattern character accepts whatever source remains, so the
                    // loop stops and the result is true.
                    if (v_WildcardIndex == v_WildcardLength - 1) {
                        v_Star = true;
                        break;
                    }
                    ++v_WildcardIndex;
                    v_Unmatched = true;
                    continue;
                }
                if (v_Unmatched) {
                    // 在"*"之后跳过源字符, 直到遇到与下一个通配字符相同的字符 ('?' 与任一字符相同)
                    if (v_WildcardChar == '?' || v_WildcardChar == i_String.charAt(v_SourceIndex)) {
                        v_Unmatched = false;
                        // Saving the index one past the anchor means a later backtrack resumes the
                        // search one character further on.
                        v_MatchIndexOfSource = v_SourceIndex + 1;
                        v_MatchIndexOfWildcard = v_WildcardIndex;
                        ++v_WildcardIndex;
                    }
                    ++v_SourceIndex;
                    continue;
                }
                // Outside scanning mode the characters must match one to one.
                if (v_WildcardChar == '?' || v_WildcardChar == i_String.charAt(v_SourceIndex)) {
                    ++v_WildcardIndex;
                    ++v_SourceIndex;
                    continue;
                }
            }
            // Reached on a mismatch, or when the pattern is used up with source left over. With no
            // '*' behind, the match fails, so "ab" matches neither "abc" nor "xab".
            if (0 == v_MatchIndexOfSource) {
                return false;
            }
            // 回溯到上一次"*"之后的匹配位置继续查找
            v_SourceIndex = v_MatchIndexOfSource;
            v_WildcardIndex = v_MatchIndexOfWildcard;
            v_MatchIndexOfSource = 0;
            v_MatchIndexOfWildcard = 0;
            // Resuming in scanning mode from the saved pattern character lets the '*' absorb more
            // characters. For "abcbd" against "a*bd", the first 'b' is tried, 'c' then fails
            // against 'd', and the search resumes until it anchors on the second 'b', which leads
            // to a match.
            v_Unmatched = true;
        }
        // 源字串已匹配完时, 通配符字串末尾的"*"可匹配空字串
        while (v_SourceIndex == v_SourceLength && v_WildcardIndex < v_WildcardLength
                && i_WildcardFragment.charAt(v_WildcardIndex) == '*') {
            ++v_WildcardIndex;
        }
        // The source is used up here, unless a final '*' ended the loop. Trailing '*'s were
        // consumed above, so "ab" matches "ab*" and "" matches "*".
        return v_SourceIndex == v_SourceLength && v_WildcardIndex == v_WildcardLength || v_Star;
    }
}
