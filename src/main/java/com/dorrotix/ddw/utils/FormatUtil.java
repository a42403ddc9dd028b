/*
 * Formats DDW amounts as text with exactly four decimals, truncating extra digits, and supplies
 * placeholder strings for missing values.
 */
package com.dorrotix.ddw.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class FormatUtil {

    public static String getDdwStr(double val) {
        return getDdwStr(val, true);
    }

    public static String getDdwStr(double val, boolean withUnit) {
        DecimalFormat df = new DecimalFormat(withUnit ? "#0.0000 DDW" : "#0.0000");
        // DOWN truncates toward zero instead of rounding, so 1.23459 prints "1.2345 DDW" and 2.5
        // prints "2.5000 DDW".
        df.setRoundingMode(RoundingMode.DOWN);
        return df.format(val);
    }

    public static String getDdwStrForProfit(double val) {
        // Same truncation with a leading "+", e.g. 0.12345 gives "+0.1234" and -0.12345 "-0.1234".
        DecimalFormat df = new DecimalFormat("+#0.0000;-#0.0000");
        df.setRoundingMode(RoundingMode.DOWN);
        return df.format(val);
    }

    public static String getDefaultDdwStr() {
        return "-- DDW";
    }

    public static String getDefaultStr() {
        return "--";
    }
}
