/*
 * Rounds and compares decimal numbers given as strings, through BigDecimal's string constructor.
 * Each public method first passes its input through getValidStr, so an empty value counts as zero.
 * Text that BigDecimal cannot parse makes it throw NumberFormatException.
 */
package com.quarinor.commons.util;

import java.math.BigDecimal;

/**
 * 浮点数工具类, 对任意精度的数字计算
 * 注意：使用BigDecimal的valueOf或者带double参数的构造方法均会存在精度损失问题，因此，在进行精确计算时避免使用这类方法。
 */
public final class DecimalUtil
{
    /**
     * 小数点前,不进行补0,但是小数点后小于scale,系统则自动补0
     */

    public static String round(String v, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("保留的小数位数必须大于零");
        }

        return round(v, scale, true);
    }

    /**
     * 小数点前,不进行补0
     * @param v 需要四舍五入的数字
     * @param scale 小数点后保留几位
     * @param autoFill true：自动补0， false：不补0
     * @return 四舍五入后的结果
     */
    public static String round(String v, int scale, boolean autoFill) {
        if (scale < 0) {
            throw new IllegalArgumentException("保留的小数位数必须大于零");
        }

        // Normalised first so that an empty input rounds as "0".
        String v1 = getValidStr(v);

        if (autoFill) {
            BigDecimal b = new BigDecimal(v1);
            v1 = b.setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
        } else {
            // With no decimal point the value is returned exactly as given.
            int iPos = v1.indexOf(".");
            if (iPos == -1) {
                return v1;
            }

            int iDiff = v1.length() - scale;
            // True when the value already has fewer fraction digits than scale: "1.2" with scale 2
            // gives iDiff 1 and iPos 1, so it is kept, while "1.235" gives iDiff 3 and is rounded
            // half-up to "1.24".
            if (iPos >= iDiff) {
                return v1;
            }

            BigDecimal b = new BigDecimal(v1);
            v1 = b.setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
        }

        return v1;
    }

    /**
     * 比较两个字符串表示的大小，大于value2，返回大于0考虑;等于，返回0; 小于，返回小于0
     * @param value1 value1
     * @param value2 value2
     * @return 大于value2，返回大于0考虑;等于，返回0; 小于，返回小于0
     */
    public static int compare(String value1, String value2) {
        String validValue1 = getValidStr(value1);
        String validValue2 = getValidStr(value2);
        BigDecimal bigValue1 = new BigDecimal(validValue1);
        BigDecimal bigValue2 = new BigDecimal(validValue2);
        // compareTo ignores scale, so "1.0" and "1" compare as 0.
        return bigValue1.compareTo(bigValue2);
    }

    public static String min(String value1, String value2) {
        String validValue1 = getValidStr(value1);
        String validValue2 = getValidStr(value2);
        // On a tie the normalised value2 is returned; min("1.0", "1") gives "1".
        return compare(validValue1, validValue2) < 0 ? validValue1 : validValue2;
    }

    public static String getValidStr(String value) {
        if (StringUtils.isEmpty(value)) {
            value = "0";
        } else if (value.startsWith(".")) {
            // Adds a leading zero so that ".5" becomes "0.5".
            value = "0" + value;
        }
        return value;
    }

}
