/*
 * Formats and parses dates for display. Unix-second values are multiplied by 1000 into Date
 * milliseconds and printed with SimpleDateFormat patterns. The relative formatters first print the
 * short "yy/M/d aa H:mm:ss" form and parse it back through daysFromString. They then pick today,
 * yesterday or full-date output from the day difference computed by daysBetween. Each formatting
 * method builds its own formatter per call, with the default time zone and, except for getHourKey,
 * the default locale.
 */
package com.dornevik.kdt.core.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The lint warning about formatters built without an explicit locale is suppressed for the whole
 * class.
 */
@SuppressLint("SimpleDateFormat")
public class DateUtils {

    /**
     * 计算两个日期相差的天数
     */
    public static int daysBetween(Date early, Date late) {
        // Compares local calendar day numbers counted from the epoch, so dates in different years
        // are handled, e.g. Dec 31 to Jan 1 yields 1.
        Calendar calEarly = Calendar.getInstance();
        calEarly.setTime(early);
        // Shifting the UTC milliseconds by the zone and daylight offsets gives local wall time;
        // dividing by 86,400,000 ms per day and flooring gives a day number, e.g. 23:30 and 00:10
        // the next day differ by 1 though only 40 minutes apart.
        int calEarlyDay = (int) Math.floor((calEarly.getTimeInMillis() + calEarly.get(Calendar.ZONE_OFFSET)
            + calEarly.get(Calendar.DST_OFFSET)) / 86400000.0);

        Calendar calLate = Calendar.getInstance();
        calLate.setTime(late);
        int calLateDay = (int) Math.floor((calLate.getTimeInMillis() + calLate.get(Calendar.ZONE_OFFSET)
            + calLate.get(Calendar.DST_OFFSET)) / 86400000.0);

        // Positive when late falls on a later local day, negative when the arguments are swapped.
        return calLateDay - calEarlyDay;
    }

    /**
     * 把Unix时间戳转换成相对日期时间
     */
    public static String formatRelativeTime(long unixSeconds) {
        // The timestamp is printed and parsed back in the same short pattern to get its day
        // distance from now.
        String dateTime = formatShortDateTime(unixSeconds);
        String str;
        int days = daysFromString(dateTime, true);
        // A parse failure also gives 0 and so falls into this today branch.
        if (0 == days) {
            // Takes the text from the last space (kept as a leading space) up to the last colon,
            // dropping the seconds: a time part "9:05:30" after the am/pm marker yields " 9:05".
            str = dateTime.substring(dateTime.lastIndexOf(" "), dateTime.lastIndexOf(":"));
        } else if (1 == days) {
            str = "昨天 " + dateTime.substring(dateTime.lastIndexOf(" "), dateTime.lastIndexOf(":"));
        } else {
            // Days above 1 or below 0 (future timestamps) get the "yy/M/d" date part, a space and
            // the same time part, which keeps its leading space.
            str =
                dateTime.substring(0, dateTime.indexOf(" "))
                    + " "
                    + dateTime.substring(dateTime.lastIndexOf(" "), dateTime.lastIndexOf(":"));
        }
        return str;
    }

    /**
     * 把Unix时间戳转换成相对日期：当天显示时间 / 昨天 / 日期
     */
    public static String formatRelativeDate(long unixSeconds) {
        String dateTime = formatShortDateTime(unixSeconds);
        String str;
        int days = daysFromString(dateTime, true);
        if (0 == days) {
            str = dateTime.substring(dateTime.lastIndexOf(" "), dateTime.lastIndexOf(":"));
        } else if (1 == days) {
            // Yesterday shows no time in this variant.
            str = "昨天";
        } else {
            // The date part is the text before the first space, in "yy/M/d" form.
            str = dateTime.split(" ")[0];
        }
        return str;
    }

    /**
     * 把Unix时间戳转换成相对时间，具体时间到分钟
     * 今天 10:00 / 昨天 10:00 / 2016/02/01 10:00
     */
    public static String formatRelativeDateTime(long unixSeconds) {
        String dateTime = formatShortDateTime(unixSeconds);
        String str;
        int days = daysFromString(dateTime, true);
        if (0 == days) { // 当天时间
            // Unlike formatRelativeTime, today gets an explicit "今天 " prefix.
            str = "今天 " + dateTime.substring(dateTime.lastIndexOf(" "), dateTime.lastIndexOf(":"));
        } else if (1 == days) { // 昨天时间
            str = "昨天 " + dateTime.substring(dateTime.lastIndexOf(" "), dateTime.lastIndexOf(":"));
        } else { // 超过一天，则用具体日期
            str =
                dateTime.substring(0, dateTime.indexOf(" "))
                    + " "
                    + dateTime.substring(dateTime.lastIndexOf(" "), dateTime.lastIndexOf(":"));
        }
        return str;
    }

    // 注：格式为 yy/M/d aa H:mm:ss
    public static String formatShortDateTime(long unixSeconds) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yy/M/d aa H:mm:ss");
        TimeZone tz = TimeZone.getDefault();
        dateFormat.setTimeZone(tz);
        // Multiplying by 1000 turns Unix seconds into the milliseconds Date expects.
        return dateFormat.format(new Date(unixSeconds * 1000));
    }

    public static String formatDate(long unixSeconds) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
        TimeZone tz = TimeZone.getDefault();
        dateFormat.setTimeZone(tz);
        return dateFormat.format(new Date(unixSeconds * 1000));
    }

    public static String formatDateTimeDot(long timestamp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        TimeZone tz = TimeZone.getDefault();
        dateFormat.setTimeZone(tz);
        // Unlike the neighbouring helpers, this one takes milliseconds, not seconds.
        return dateFormat.format(new Date(timestamp));
    }

    public static int getDayOfWeek() {
        int dayOfWeek;
        Date dateTmp = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateTmp);
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        return dayOfWeek;
    }


    public static String getFileTimestamp() {
        String ret = "";

        // Four-digit year through seconds on a 24-hour clock, with an underscore between date and
        // time.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
        ret = df.format(new Date(System.currentTimeMillis()));

        return ret;
    }

    /**
     * 计算当前时间与给定时间间隔多少天
     */
    public static int daysFromString(String date, boolean isShortDateTime) {
        int ret = 0;
        Date today = new Date();
        Date dateTmp = null;
        try {
            SimpleDateFormat sdf;
            if (isShortDateTime) {
                // Must match the pattern of formatShortDateTime, whose output the relative
                // formatters pass here.
                sdf = new SimpleDateFormat("yy/M/d aa H:mm:ss");
            } else {
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            }
            dateTmp = sdf.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
            // Unparsable text returns 0, the same value as today, after printing the stack trace.
            return 0;
        }

        // The parsed date comes first, so past dates give positive counts: 1 for yesterday.
        ret = daysBetween(dateTmp, today);

        return ret;
    }

    public static String getHourKey() {
        // Fixed Chinese locale for this key only; the text changes once per hour.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH", Locale.CHINA);
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    public static String getDateKey() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        // The text changes once per calendar day in the default time zone.
        return sdf.format(new Date());
    }

    /**
     * 将yyyy-MM-dd HH:mm:ss 转为yyyy-MM-dd HH:mm
     */
    public static String formatMinute(String time) {
        String returnTime = "";
        if (time == null) {
            // Null gives "" without parsing; text that fails to parse also gives "", since
            // returnTime keeps its initial value.
            return "";
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = dateFormat.parse(time);
            // The same parsed date is printed again without seconds.
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            returnTime = dateFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return returnTime;
    }

    public static Calendar getCalendarNow() {
        Calendar now = Calendar.getInstance();
        // Calendar.getInstance already uses the default zone; setting it again and setting the
        // current time leaves the calendar at now.
        now.setTimeZone(TimeZone.getDefault());
        now.setTime(new Date());
        return now;
    }

    /**
     * 将yyyyMMdd格式的日期转换成 yyyy/M/d
     */
    public static String formatCompactDate(String dateString) {
        // Null or anything other than exactly eight characters returns null before parsing; text
        // that fails to parse also returns null.
        if (dateString == null || 8 != dateString.length()) {
            return null;
        }
        String datetime = null;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
            Date date = simpleDateFormat.parse(dateString);
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/M/d");
            // M and d drop leading zeros, so a month or day below ten prints as one digit.
            datetime = sdf2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return datetime;
    }

    public static String parseToUnixSeconds(String dateString, String pattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        String timeStamp = null;
        try {
            Date date = simpleDateFormat.parse(dateString);
            long createLong = date.getTime();
            // Converts the milliseconds to whole seconds.
            timeStamp = String.valueOf(createLong / 1000);
        } catch (ParseException e) {
            // On parse failure the stack trace is printed and null is returned.
            e.printStackTrace();
        }
        return timeStamp;
    }

    public static String formatUnixSeconds(String timestamp, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        // 空字符串按0处理
        long time = 0;
        if (StringUtils.isEmpty(timestamp)) {
            time = 0;
        } else {
            // Non-numeric text makes Long.valueOf throw NumberFormatException out of this method.
            time = Long.valueOf(timestamp);
        }
        // An empty timestamp prints the epoch instant in the default time zone.
        return sdf.format(new Date(time * 1000));
    }

    public static String formatUnixDateTime(long unixSeconds) {
        long unixMilliseconds = unixSeconds * 1000;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Fixed 24-hour pattern in the default time zone.
        return sdf.format(new Date(unixMilliseconds));
    }

    public static String formatMillis(long milliseconds, String pattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        // Takes milliseconds; an invalid pattern makes the SimpleDateFormat constructor throw
        // IllegalArgumentException.
        return simpleDateFormat.format(new Date(milliseconds));
    }

    /** The date text in the pattern as unix seconds (text); null when it does not parse. */
    public static String toTimestamp(String dateString, String pattern) {
        return parseToUnixSeconds(dateString, pattern);
    }

    /** Unix seconds (text) in the pattern; "" and null count as 0. */
    public static String formatTimestamp(String unixSeconds, String pattern) {
        return formatUnixSeconds(unixSeconds, pattern);
    }

    public static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /** Whether date a is before date b, both in the pattern; false when either does not parse. */
    public static boolean isBefore(String a, String b, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        try {
            // Date.before is strict, so equal dates give false.
            return format.parse(a).before(format.parse(b));
        } catch (ParseException | NullPointerException e) {
            return false;
        }
    }

    /** The date text in the pattern as a calendar; null when it does not parse. */
    public static Calendar parseCalendar(String dateString, String pattern) {
        try {
            Date date = new SimpleDateFormat(pattern).parse(dateString);
            // The calendar uses the default time zone and locale; only its time is taken from the
            // parsed date.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar;
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }
}
