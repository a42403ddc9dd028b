/*
 * String helpers that accept null: an emptiness test, a double parse with a fallback, and a length
 * in which Chinese characters count double.
 */
package com.quarinor.commons.util;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static double toDouble(String s, double defValue) {
        try {
            // parseDouble throws NullPointerException for null and NumberFormatException for text
            // that is not a number. Both are RuntimeExceptions, so both give defValue.
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return defValue;
        }
    }

    /** CJK unified ideographs and CJK punctuation count as Chinese. */
    public static boolean isChineseChar(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }

    /** Length in weighted units: a Chinese character counts two, anything else one. */
    public static int getChStrLen(String s) {
        int len = 0;
        for (int i = 0; s != null && i < s.length(); i++) {
            // For example, "ab中文" gives 1 + 1 + 2 + 2 = 6, and null or "" gives 0.
            len += isChineseChar(s.charAt(i)) ? 2 : 1;
        }
        return len;
    }
}
