/*
 * Date helpers for the statistics screens, built on Joda-Time and shared static SimpleDateFormat
 * instances. They compare a date with a Saturday 00:00 cut-off, turn a calendar pick into a
 * DateTime snapped to the start of its period, format period titles and map period names to codes.
 * Periods are passed as the Chinese labels 自然日, 自然周 and 自然月, and toDateTime, formatPeriodTitle and
 * periodToCode all match on those same strings.
 */
package com.dornevik.kdt.business.data.utils;

import android.text.TextUtils;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.base.AbstractInstant;

public class DateHelper {
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private static final SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("MM/dd", Locale.getDefault());
    private static final SimpleDateFormat YEAR_FORMAT = new SimpleDateFormat("yyyy", Locale.getDefault());
    private static final SimpleDateFormat CHINESE_DATE_FORMAT = new SimpleDateFormat("yyyy年M月d日", Locale.getDefault());

    // 与同一周内的基准时刻比较
    public static boolean isBeforeWeekEnd(Date date) {
        DateTimeZone tz = DateTimeZone.forID(TimeZone.getDefault().getID());
        DateTime currentDay = new DateTime(date, tz);
        // Joda numbers weekdays from Monday = 1, so 6 is the Saturday of the same week. Only the
        // hour and minute are zeroed, so seconds and milliseconds come from date. For example,
        // Wednesday 10:30:15 is compared with that week's Saturday 00:00:15 and gives true, and
        // the Sunday of that week gives false.
        DateTime weekEnd = new DateTime(date).withDayOfWeek(6).withHourOfDay(0).withMinuteOfHour(0);
        return currentDay.isBefore(weekEnd);
    }

    // 与下一基准时刻比较
    public static boolean isBeforeNextWeek(Date date) {
        DateTimeZone tz = DateTimeZone.forID(TimeZone.getDefault().getID());
        DateTime currentDay = new DateTime(date, tz);
        // Moves one week ahead before snapping to Saturday, so a Sunday is compared with the
        // Saturday of the following week and gives true.
        DateTime nextWeek = new DateTime(date)
                .plusWeeks(1)
                .withDayOfWeek(6)
                .withHourOfDay(0).withMinuteOfHour(0);

        return currentDay.isBefore(nextWeek);
    }

    public static DateTime now() {
        DateTimeZone tz = DateTimeZone.forID(TimeZone.getDefault().getID());
        DateTime currentDay = new DateTime(new Date(), tz);
        return currentDay;
    }

    public static String formatChineseDate(String originDateStr) {
        if (originDateStr == null || TextUtils.isEmpty(originDateStr)) {
            return "";
        }
        // 需要处理的时间格式必须满足 yyyy-MM-dd
        try {
            // A string that does not parse prints the stack trace and yields "". Month and day
            // lose their leading zeros, so month 03 and day 05 come out as 3月5日 after the year.
            Date date = DATE_FORMAT.parse(originDateStr);
            return CHINESE_DATE_FORMAT.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static DateTime toDateTime(CalendarDay calendarDay, String period) {
        if (calendarDay == null) return null;
        // CalendarDay months count from 0, hence the + 1. The time of day is always taken from the
        // current moment.
        if (TextUtils.equals(period, "自然月")) { // 月份使用自然月, 强制到 每月的1号
            return new DateTime().withYear(calendarDay.getYear()).
                    withMonthOfYear(calendarDay.getMonth() + 1). // 月份从 0 开始
                    withDayOfMonth(1);
        } else if (TextUtils.equals(period, "自然周")) {
            // 周时间: 回退到所在周的第一天
            DateTime initDay = new DateTime().withYear(calendarDay.getYear()).
                    withMonthOfYear(calendarDay.getMonth() + 1). // 月份从 0 开始
                    withDayOfMonth(calendarDay.getDay());
            // Moves back dayOfWeek - 1 days to the Monday; for example, a Thursday (4) goes back 3
            // days.
            return initDay.minusDays(initDay.getDayOfWeek() - 1); // Joda 的时间是 周一 - 周日
        } else {
            return new DateTime().withYear(calendarDay.getYear()).
                    withMonthOfYear(calendarDay.getMonth() + 1). // 月份从 0 开始
                    withDayOfMonth(calendarDay.getDay());
        }
    }

    public static String formatPeriodTitle(DateTime dateTime, String period) {
        if (dateTime == null) return "";
        switch (period) {
            case "自然月" : {
                 DateTime start = new DateTime(dateTime);
                 // The month title shows the period's start in Chinese, then the range from the
                 // start to one month later minus a day.
                 AbstractInstant end = start.plusMonths(1).minusDays(1);
                 return String.format(Locale.getDefault(),
                         "%s: %s - %s",
                         CHINESE_DATE_FORMAT.format(dateTime.toDate()),
                         DAY_FORMAT.format(start.toDate()),
                         DAY_FORMAT.format(end.toDate()));
            }
            case "自然周" : {
                DateTime start = new DateTime(dateTime);
                AbstractInstant end = start.plusWeeks(1).minusDays(1);
                // Uses the ISO week-based year and week number, which near New Year can differ
                // from the calendar year of start.
                int weekOfYear = start.getWeekOfWeekyear();
                return String.format(Locale.getDefault(),
                        "%d第%d周: %s - %s",
                        start.getWeekyear(),
                        weekOfYear,
                        DAY_FORMAT.format(start.toDate()),
                        DAY_FORMAT.format(end.toDate()));
            }
            // Any other period, including 自然日, shows just the yyyy-MM-dd date.
            default: return DATE_FORMAT.format(dateTime.toDate());
        }
    }

    public static String periodToCode(String period) {
        // Unknown or null periods fall back to "1", the same code as 自然日.
        if (period == null) return "1";
        switch (period) {
            case "自然日" : return "1";
            case "自然月" : return "3";
            case "自然周" : return "2";
            default: return "1";
        }
    }
}
