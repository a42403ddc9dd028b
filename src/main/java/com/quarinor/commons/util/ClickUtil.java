/*
 * Flags repeated taps by comparing each call's time with the previous call's, held in one static
 * field shared by all callers.
 */
package com.quarinor.commons.util;

/**
 * 控件快速点击过滤类
 * 防止用户在很短的时间内点击同一个控件多次，避免打开多次activity
 */
public class ClickUtil
{
    private static long lastClickTime = 0;

    /**
     * 当与上次点击时间相差小于500ms，判断为用户在重复点击
     */
    public static boolean isFastClick()
    {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Stored on every call, so a steady run of taps at most 500 ms apart keeps returning true.
        lastClickTime = time;
        if (timeD <= 500) {
            return true;
        }
        return false;
    }
}
