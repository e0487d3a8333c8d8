/*
 * Provides string helpers built on SimpleDateFormat. They format the current time, convert between
 * Unix timestamps in seconds and formatted strings, compare two date strings and parse a string
 * into a Calendar. Each call builds its own formatter, so no formatter instance is shared between
 * threads. Parse failures are printed and reported as null or false rather than thrown.
 */
package com.youzan.mobile.biz.wsc.utils;

import android.annotation.SuppressLint;

import com.dornevik.kdt.core.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class DateUtils {

    /**
     * Year, month and day, an underscore, then hour, minute and second. FileUtils builds image
     * names from it, so two calls within one second give equal strings.
     */
    public static final String FORMAT_SYSTEM = "yyyyMMdd_HHmmss";

    /***
     * 获取本地图片时间戳
     *
     * @return 时间戳
     */
    public static String getCurrentTimeStamp() {
        // Uses the device's default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_SYSTEM);
        Date date = new Date(System.currentTimeMillis());
        return sdf.format(date);
    }

    public static String formatTimestamp(String timestamp, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // timestamp is in seconds. A string that StringUtils.isEmpty accepts becomes 0, the epoch.
        // A non-numeric string makes Long.valueOf throw NumberFormatException. For example, "60"
        // formats the instant one minute after the epoch in the default time zone.
        long l = StringUtils.isEmpty(timestamp) ? 0 : Long.valueOf(timestamp);
        Date date = new Date(l * 1000L);
        return sdf.format(date);
    }

    public static String parseToTimestamp(String dateStr, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String timeStr = null;
        try {
            Date date = sdf.parse(dateStr);
            // Divides the millisecond value by 1000 to turn milliseconds into seconds.
            // Returns null on a parse failure.
            timeStr = String.valueOf(date.getTime() / 1000L);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeStr;
    }

    /**
     * 以特定格式格式化当前时间
     *
     * @param format 格式
     */
    public static String formatCurrentDate(String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date());
    }



    /***
     * 判断dateStart是否在dateEnd之前
     *
     * @param dateStart
     * @param dateEnd
     * @return
     */
    public static boolean isBefore(String dateStart, String dateEnd, String pattern) {
        // Returns false both on a parse failure and when the two dates are equal, so false alone
        // doesn't tell the caller which case happened.
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(pattern);
            Date startDate = formatter.parse(dateStart);
            Date endDate = formatter.parse(dateEnd);

            int compareValue = startDate.compareTo(endDate);
            return compareValue < 0;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 日期转化为Calendar
     * @param src 日期字符串
     * @param pattern 时间格式
     * @return
     */
    public static Calendar parseToCalendar(String src, String pattern){

        // Locale.CHINA is fixed here, unlike the other methods, so month and weekday names in the
        // pattern are read in that locale.
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.CHINA);
        try {
            Date date;
            date = formatter.parse(src);

            // Calendar.getInstance uses the default time zone, so the fields of the returned
            // Calendar are local to the device.
            Calendar cal = Calendar.getInstance();
            //设置Calendar对象的日期为源日期
            cal.setTime(date);

            return cal;

        } catch (ParseException e) {
            e.printStackTrace();

            return null;
        }
    }

}
