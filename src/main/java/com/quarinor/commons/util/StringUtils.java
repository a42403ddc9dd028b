package com.quarinor.commons.util;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static double toDouble(String s, double defValue) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return defValue;
        }
    }
}
