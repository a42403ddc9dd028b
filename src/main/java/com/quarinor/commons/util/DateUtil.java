/*
 * Formats millisecond times in the default time zone and locale with a fresh SimpleDateFormat for
 * each call. Day gaps are counted by moving both times back to local midnight.
 */
package com.quarinor.commons.util;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times in milliseconds shown as local dates.
 */
public class DateUtil {
    private static String format(String pattern, long millis) {
        // A new formatter per call means no SimpleDateFormat, which is not thread-safe, is ever
        // shared between threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** 2018.05.01 */
    public static String getDateStr2(long millis) {
        return format("yyyy.MM.dd", millis);
    }

    /** 2018-05-01 18:00 */
    public static String getDateStr4(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    /** 2018-05-01 18:00:00 */
    public static String getCommTimeStr2(long millis) {
        return format("yyyy-MM-dd HH:mm:ss", millis);
    }

    /** Calendar days from the day of fromMillis to the day of toMillis. */
    public static int getGapCount(long fromMillis, long toMillis) {
        // Rounding absorbs 23- or 25-hour days at daylight-saving changes: midnights 23 hours
        // apart give 23/24, about 0.96, which rounds to 1. For example, 23:59 on one day to 00:01
        // on the next gives 1, and the reverse order gives -1.
        return (int) Math.round((startOfDay(toMillis) - startOfDay(fromMillis))
                / (double) DateUtils.DAY_IN_MILLIS);
    }

    private static long startOfDay(long millis) {
        // Uses the default time zone, so the same two instants can give different gaps on devices
        // in different zones.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }
}
