/*
 * Formats, parses and shifts dates, treating 10-digit timestamps as seconds and 13-digit ones as
 * milliseconds. Each formatting call builds its own SimpleDateFormat with a Chinese locale, so no
 * formatter is shared between threads. addDaysToTimestamp chains parseTimestamp, which formats a
 * timestamp with a pattern and parses it back, then addDays and toMillis.
 */
package com.youzan.mobile.biz.retail.common.base.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    private static final String[] weekDayNames = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * 获取当前文件存储用时间标签
     *
     * @return 时间字符串
     */
    public static String getCurrentFileTimestamp() {
        // Gives compact text such as 20240101_093005 in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        long timestamp = System.currentTimeMillis();
        Date date = new Date(timestamp);
        return sdf.format(date);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface DATE_FORMAT {
    }

    public static class DateTime {
        @Retention(RetentionPolicy.SOURCE)
        public @interface DateTimeType {}
    }

    /**
     * 将时间戳转换为时间
     *
     * @param l:时间戳（10 位秒或 13 位毫秒，其他长度按 0 处理）
     * @param dateFormat：要转换的时间格式
     * @return 对应格式时间
     */

    public static String formatTimestamp(long l, @DateUtil.DATE_FORMAT String dateFormat) {
        // Other digit counts become 0, so they format as the epoch instead of failing.
        l = normalizeToMillis(l);
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.CHINA);
        Date date = new Date(l);
        return sdf.format(date);
    }

    private static long normalizeToMillis(long timeStamp) {
        String timeStampString = String.valueOf(timeStamp);
        int len = timeStampString.length();
        // Length counts the decimal characters, a minus sign included; e.g. 1234567890 becomes
        // 1234567890000.
        if (len == 10) {
            return timeStamp * 1000;
        } else if (len == 13) {
            return timeStamp;
        }
        return 0;
    }

    /**
     * 将 date 转换为毫秒时间戳
     *
     * @return 毫秒时间戳
     */
    public static Long toMillis(Date date) {
        return date.getTime();
    }

    /**
     * 将格式化时间转成日期
     *
     * @param dateStr 格式化时间（如：5-11 14:30）
     * @param pattern 格式（如："yy-MM-dd HH:mm"）
     * @return 日期，解析失败时为 null
     */
    public static Date parseDate(String dateStr, @DateUtil.DATE_FORMAT String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        Date data = null;
        try {
            // Returns null when dateStr does not match pattern; the stack trace is printed and
            // nothing is thrown.
            data = sdf.parse(dateStr);
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        return data;
    }


    /**
     * 将为date日期加上amount天
     *
     * @return 加上天数后的日期
     */
    public static Date addDays(Date date, int amount) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar rolls over month and year ends, and a negative amount moves backwards.
        cal.add(Calendar.DATE, amount);
        return cal.getTime();
    }

    /**
     * 将为timestamp加上amount天
     * 依赖{@link #parseTimestamp(long, String)} 和 {@link #addDays(Date, int)}
     *
     * @return 毫秒时间戳
     */
    public static Long addDaysToTimestamp(long timestamp, @DateUtil.DATE_FORMAT String pattern, int amountDays) {
        // Time-of-day fields the pattern omits are lost before the days are added; e.g. with
        // "yyyy-MM-dd" the result is local midnight of the shifted day.
        return toMillis(addDays(parseTimestamp(timestamp, pattern), amountDays));
    }

    /**
     * 将为date日期加上days天hours小时
     *
     * @return 加上时间后的日期
     */
    public static Date addDaysAndHours(Date date, int days, int hours) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, days);
        // Days are added before hours, both in the default time zone.
        cal.add(Calendar.HOUR_OF_DAY, hours);
        return cal.getTime();
    }

    /**
     * 时间戳按格式转换为日期
     * 依赖{@link #formatTimestamp(long, String)} 和
     * {@link #parseDate(String, String)}
     *
     * @return 日期
     */
    public static Date parseTimestamp(long timestamp, @DateUtil.DATE_FORMAT String pattern) {
        // Formatting then parsing truncates the timestamp to the fields in pattern, e.g. seconds
        // are dropped under "yy-MM-dd HH:mm".
        return parseDate(formatTimestamp(timestamp, pattern), pattern);
    }

}
