/*
 * Converts between epoch timestamps and text using SimpleDateFormat patterns, the Chinese locale
 * and the default time zone.
 */
package com.youzan.mobile.assetsphonesdk.nativesupport.timepicker;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    private static final String[] weekDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public static class DateTime {
        @Retention(RetentionPolicy.SOURCE)
        public @interface DateTimeType{}
    }

    /**
     * A source-only marker for parameters that take a date pattern; it adds no runtime check.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DATE_FORMAT {
    }

    public static String formatTime(long millis, @DATE_FORMAT String format) {
        //毫秒时间戳格式化
        millis = toMillis(millis);
        Date date = new Date(millis);
        // A new formatter is built on each call, so no SimpleDateFormat instance, which is not
        // thread-safe, is shared between threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.CHINA);
        return dateFormat.format(date);
    }

    public static long parseTime(String time, @DATE_FORMAT String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.CHINA);
        Date date = null;
        try {
            date = dateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            // Text that does not match the pattern prints a stack trace and yields 0.
            return 0;
        }
        return date.getTime();
    }

    // 10 digits are seconds, 13 digits are milliseconds; anything else maps to 0
    private static long toMillis(long millis) {
        String s = String.valueOf(millis);
        int length = s.length();
        if (length == 10) {
            return millis * 1000;
        } else if (length == 13) {
            return millis;
        }
        return 0;
    }
}
