package com.youzan.mobile.zanloggercpp.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates for the logger: the day names of the daily log files ("yyyy-MM-dd") and entry time stamps.
 */
public final class DateUtil {

    private static final String DAY_PATTERN = "yyyy-MM-dd";

    private DateUtil() {
    }

    /** Formats a date with the given SimpleDateFormat pattern (a new formatter each call: thread safe). */
    public static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /** The day of the given time in millis, as "yyyy-MM-dd". */
    public static String formatDate(long timeMillis) {
        return format(DAY_PATTERN, new Date(timeMillis));
    }

    /** Now, in millis. */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /** Today, as "yyyy-MM-dd". */
    public static String getCurrentDate() {
        return formatDate(getCurrentTime());
    }
}
