/*
 * Formats chat timestamps and durations as Chinese display strings. The relative formatters count
 * whole local days between now and the message time with localDayNumber, plus a calendar-year
 * difference, and choose a pattern from those. Each call reads the system 24-hour setting through
 * the Factory context. In 12-hour output, getDayPeriod adds a period word and getHour12 supplies
 * the hour.
 */
package com.youzan.mobile.zanim.util

import android.text.format.DateFormat
import com.youzan.mobile.zanim.Factory
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 时间相关的工具类
 */
object DateUtil {

    /**
     * The object itself, for callers that reach it as DateUtil.instance.
     */
    @JvmField
    val instance: DateUtil = this


    /**
     * Shared date-only pattern: formatLastUpdate uses it for anything older than yesterday, and
     * formatRelativeTime's 24-hour branch uses it for times on a later local date than now.
     */
    private val dateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.CHINA)

    /**
     * Day number of the calendar's local date, counted from the epoch.
     */
    private fun localDayNumber(cal: Calendar): Long {
        // Adding the zone and DST offsets turns UTC millis into local wall-clock millis before
        // dividing by the millis in a day, so times on the same local date get the same number. At
        // UTC+8, 20:00 UTC is already 04:00 local on the next day, so the 8 hours push it into the
        // next day number.
        return (cal.timeInMillis + cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET)) / 86400000
    }

    /**
     * format format minute second format string.
     *
     * @param duration the duration
     * @return the format string
     */
    private fun formatMinuteSecond(duration: Long): String {
        try {
            // Formats the value as total minutes and seconds, so durations of an hour or more
            // keep their full minute count.
            val totalSeconds = duration / 1000
            // Worked example: 3,725,000 ms gives 3725 s, which prints as "62:05".
            return String.format("%02d:%02d", totalSeconds / 60, totalSeconds % 60)
        } catch (exc: Exception) {
            exc.printStackTrace()
        }

        return "0:00"
    }

    /**
     * 消息列表显示格式
     *
     * 24小时制：今天显示时间，昨天显示“昨天 +时间”，更早显示 月日 或 年/月/日 +时间
     * 12小时制：时间前显示凌晨、上午、中午、下午、晚上 (例如：昨天下午 +时间)
     *
     * @param time the time
     * @return the relative time
     */
    fun formatRelativeTime(time: Long): String {
        // A zero timestamp means no time and yields an empty string.
        if (time == 0L) {
            return ""
        }
        val is24HourFormat = DateFormat.is24HourFormat(Factory.getInstance().getContext())
        val now = Calendar.getInstance()
        val msgTime = Calendar.getInstance()
        msgTime.time = Date(time)
        // Day difference compares the local calendar dates, so year boundaries are counted
        // correctly.
        val differDay = (localDayNumber(now) - localDayNumber(msgTime)).toInt()
        val differYear = now.get(Calendar.YEAR) - msgTime.get(Calendar.YEAR)
        return if (is24HourFormat) {
            // A negative differDay, meaning a message on a later local date than now, falls to the
            // else branch and shows only the date.
            when {
                differDay == 0 -> SimpleDateFormat("H:mm", Locale.CHINA).format(Date(time))
                differDay == 1 -> SimpleDateFormat("昨天 H:mm", Locale.CHINA).format(Date(time))
                differDay > 1 -> if (differYear != 0) SimpleDateFormat("yyyy/MM/dd H:mm", Locale.CHINA).format(Date(time)) else SimpleDateFormat("MM月dd日 H:mm", Locale.CHINA).format(Date(time))
                else -> dateFormat.format(Date(time))
            }
        } else {
            when (differDay) {
                // At 00:xx, HOUR is 0 and getHour12 leaves it 0 because that is AM, so this branch
                // prints 12 instead. For example, 00:30 gives "凌晨 12:30".
                0 -> if (getDayPeriod(Date(time)) == "凌晨") {
                    String.format(getDayPeriod(Date(time)) + " %d:%02d",
                        if (msgTime.get(Calendar.HOUR) == 0) 12 else msgTime.get(Calendar.HOUR), msgTime.get(Calendar.MINUTE))
                } else {
                    String.format(getDayPeriod(Date(time)) + " %d:%02d",
                        getHour12(msgTime), msgTime.get(Calendar.MINUTE))
                }
                // Here getHour12 is used directly, so a message at 00:30 yesterday gives "昨天凌晨
                // 0:30".
                1 -> String.format("昨天" + getDayPeriod(Date(time)) + " %d:%02d",
                    getHour12(msgTime), msgTime.get(Calendar.MINUTE))
                else -> {
                    if (differYear == 0) {
                        // The period word is spliced into the pattern as literal text, and the "h"
                        // field already runs 1–12. Negative differDay also lands in this else.
                        SimpleDateFormat("MM月dd日" + getDayPeriod(Date(time)) + " h:mm", Locale.CHINA).format(Date(time))
                    } else {
                        SimpleDateFormat("yyyy/MM/dd" + getDayPeriod(Date(time)) + " h:mm", Locale.CHINA).format(Date(time))
                    }
                }
            }
        }
    }

    /**
     * 消息列表时间显示
     * 今天显示时间，昨天显示“昨天”
     * 其余显示 月日 或 年/月/日 +24小时制时间
     *
     * @param time the time
     * @return the string
     */
    fun formatDayTime(time: Long): String {
        // Unlike formatRelativeTime there is no zero check, so 0 is formatted as the epoch
        // instant.
        val is24HourFormat = DateFormat.is24HourFormat(Factory.getInstance().getContext())
        val now = Calendar.getInstance()
        val msgTime = Calendar.getInstance()
        msgTime.time = Date(time)
        // Same local calendar date comparison as formatRelativeTime.
        val differDay = (localDayNumber(now) - localDayNumber(msgTime)).toInt()
        val differYear = now.get(Calendar.YEAR) - msgTime.get(Calendar.YEAR)
        var format: String
        when (differDay) {
            0 -> format = if (is24HourFormat) {
                SimpleDateFormat("H:mm", Locale.CHINA).format(Date(time))
            } else {
                String.format(getDayPeriod(Date(time)) + " %d:%02d",
                    getHour12(msgTime), msgTime.get(Calendar.MINUTE))
            }
            1 -> format = "昨天"
            else -> format = if (differYear != 0) {
                SimpleDateFormat("yyyy/MM/dd H:mm", Locale.CHINA).format(Date(time))
            } else {
                SimpleDateFormat("MM月dd日 H:mm", Locale.CHINA).format(Date(time))
            }
        }
        return format
    }

    /**
     * 毫秒数转换为天数
     */
    fun toDayCount(installTime: Long): Int {
        // Plain integer division of elapsed millis, so 1.5 days gives 1; it ignores time zones,
        // unlike localDayNumber.
        return (installTime / 86400000).toInt()
    }

    /**
     * 更新时间显示格式
     * 今天显示“上午或下午 小时:分钟”，昨天显示“昨天”，其余显示 年/月/日
     *
     * @param time the time
     * @return the string
     */
    fun formatLastUpdate(time: Long): String {
        if (time == 0L) {
            return ""
        }
        val now = Calendar.getInstance()
        val msgTime = Calendar.getInstance()
        msgTime.time = Date(time)
        val differDay = (localDayNumber(now) - localDayNumber(msgTime)).toInt()

        // Branch order matters because differDay > 1 is tested before the exact values. In the
        // morning branch the raw HOUR field is used, so 00:15 prints "上午0:15".
        return when {
            differDay > 1 -> dateFormat.format(Date(time))
            differDay == 1 -> "昨天"
            // AM_PM is 0 for AM; in the afternoon getHour12 shows noon as 12, so 12:30 shows as "下午12:30".
            differDay == 0 -> if (msgTime.get(Calendar.AM_PM) != 0) {
                String.format("下午%d:%02d", getHour12(msgTime), msgTime.get(Calendar.MINUTE))
            } else String.format("上午%d:%02d", msgTime.get(Calendar.HOUR), msgTime.get(Calendar.MINUTE))
            else -> dateFormat.format(Date(time))
        }
    }

    /**
     * Always a dotted year.month.day, with no relative wording.
     */
    fun formatDotDate(time: Long): String {
        return SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(Date(time))
    }

    /**
     * 时长的格式化展示
     *
     * @param time the time
     * @return the string
     */
    fun formatDuration(time: Long): String {
        // Anything above one second goes to formatMinuteSecond. Only values up to 1000 ms reach
        // the rounding below, for example 600 ms → round(0.6) = 1 → "00:01".
        if (time > 1000) {
            return formatMinuteSecond(time)
        }
        val minute = time / 60000
        val seconds = Math.round((time % 60000).toFloat() / 1000).toLong()
        var ms: String = ""
        ms += if (minute < 10) "0" else ""
        ms += "$minute:"
        ms += if (seconds < 10) "0" else ""
        ms += seconds
        return ms
    }


    /**
     * 用于时间凌晨、上午、中午、下午、晚上判断，24小时制返回空串
     */
    private fun getDayPeriod(date: Date): String {
        val instance = Factory.getInstance()
        // In 24-hour mode the empty string makes every caller's concatenation drop the period
        // word.
        if (DateFormat.is24HourFormat(instance.getContext())) {
            return ""
        }
        val dateTime = Calendar.getInstance()
        dateTime.time = date
        val hourOfDay = when {
            // In PM, HOUR 0 (12:xx) is 中午, 1–6 (13:00–18:59) is 下午 and 7–11 is 晚上. In AM, 0–5 is
            // 凌晨 and 6–11 is 上午.
            dateTime.get(Calendar.AM_PM) != 0 -> when {
                dateTime.get(Calendar.HOUR) == 0 -> "中午"
                1 <= dateTime.get(Calendar.HOUR) && 6 >= dateTime.get(Calendar.HOUR) -> "下午"
                else -> "晚上"
            }
            dateTime.get(Calendar.HOUR) >= 0 && 5 >= dateTime.get(Calendar.HOUR) -> "凌晨"
            6 <= dateTime.get(Calendar.HOUR) && 11 >= dateTime.get(Calendar.HOUR) -> "上午"
            12 == dateTime.get(Calendar.HOUR) -> "中午"
            else -> "上午"
        }
        return hourOfDay
    }

    /**
     * 12小时制
     *
     * @param dateTime the calendar
     * @return 12小时制的小时
     */
    private fun getHour12(dateTime: Calendar): Int {
        // Only the noon hour is mapped to 12; midnight stays 0, which is why formatRelativeTime
        // handles 凌晨 separately.
        return if (dateTime.get(Calendar.HOUR) == 0 && dateTime.get(Calendar.AM_PM) == Calendar.PM) {
            12
        } else dateTime.get(Calendar.HOUR)
    }

    /**
     * 毫秒时长转化为时长小时分秒
     */
    fun formatSeconds(milliseconds: Int): String {
        // Integer division truncates partial seconds. Example: 3,725,000 ms → 3725 s → 1 h, 2 min,
        // 5 s → "01:02:05"; with no full hour the hour field is dropped.
        val seconds = milliseconds / 1000
        val hours = seconds / 3600
        val minutes = seconds % 3600 / 60
        val s = seconds % 60
        return if (hours != 0) {
            String.format("%02d:%02d:%02d", hours, minutes, s)
        } else String.format("%02d:%02d", minutes, s)
    }

    /**
     * 获取当前时间戳
     * @return 时间戳
     */
    fun getCurrentTimeKey(): String {
        val instance = Calendar.getInstance()
        val year = instance.get(Calendar.YEAR)
        val month = instance.get(Calendar.MONTH)
        val day = instance.get(Calendar.DAY_OF_MONTH)
        val hour = instance.get(Calendar.HOUR)
        val minute = instance.get(Calendar.MINUTE)
        val second = instance.get(Calendar.SECOND)
        // MONTH is 0-based, hence the +1. HOUR is the 12-hour field, and the numbers are joined
        // with no padding or separators.
        return "" + year + (month + 1) + day + hour + minute + second
    }
}
