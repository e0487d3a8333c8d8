package com.youzan.retail.ui.timepicker.wheelview.utils

import android.util.Log
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

object WeekTimeUtils {
    /**
     * 计算某一年的最后一周是在当前年的第getWeekOfYear周.
     */
    fun getLastWeekOfYear(year: Int): Int {
        val c = GregorianCalendar()
        // Week numbers use a Monday start and require all 7 days in week 1, so days before the
        // year's first Monday count as week 52 or 53 of the previous year, and Dec 31 gives that
        // year's last full week.
        c.set(year, Calendar.DECEMBER, 31, 23, 59, 59)
        return getWeekOfYear(c.time)
    }


    /**
     * 获得该年1月1日往后第week周的日期所在周的周一
     *
     * @param week 是一年中的第几周

     * @param year 年份
     */
    fun getWeekStart(year: Int, week: Int): Date {
        val c = GregorianCalendar()
        c.set(Calendar.YEAR, year)
        c.set(Calendar.MONTH, Calendar.JANUARY)
        c.set(Calendar.DATE, 1)
        val cale = c.clone() as GregorianCalendar
        // Adds week times 7 days less one to January 1, which lands in week `week` of the
        // WEEK_OF_YEAR numbering, whose week 1 starts on the year's first Monday.
        val num = week * 7 - 1
        cale.add(Calendar.DATE, num)
        return getWeekStart(cale.time)
    }

    /**
     * 获得Date  所在周的周一
     */
    fun getWeekStart(curDate: Date): Date {
        val c = GregorianCalendar()
        c.firstDayOfWeek = Calendar.MONDAY
        c.time = curDate
        // Setting DAY_OF_WEEK with a Monday first day moves back to this week's Monday; a Sunday
        // input goes back 6 days, not forward.
        c.set(Calendar.DAY_OF_WEEK, c.firstDayOfWeek)
        return c.time//返回星期一所在当前周的日期
    }

    /**
     * 获得该年1月1日往后第week周的日期所在周的周日
     *
     * @param week 是一年中的第几周

     * @param year 年份
     */
    fun getWeekEnd(year: Int, week: Int): Date {
        val c = GregorianCalendar()
        c.set(Calendar.YEAR, year)
        c.set(Calendar.MONTH, Calendar.JANUARY)
        c.set(Calendar.DATE, 1)
        val cale = c.clone() as GregorianCalendar
        val num = week * 7 - 1
        cale.add(Calendar.DATE, num)
        return getWeekEnd(cale.time)
    }

    /**
     * 获得Date  所在周的周日
     */
    fun getWeekEnd(curDate: Date): Date {

        val c = GregorianCalendar()
        c.firstDayOfWeek = Calendar.MONDAY
        c.time = curDate
        // MONDAY + 6 equals 8, which is not a valid DAY_OF_WEEK constant, and the lenient calendar
        // resolves it to the Sunday that ends this Monday-based week.
        c.set(Calendar.DAY_OF_WEEK, c.firstDayOfWeek + 6)
        return c.time//返回星期日所在当前周的日期
    }


    /**
     * 获取改date属于第几周
     */
    fun getWeekOfYear(date: Date): Int {
        val c = GregorianCalendar()
        c.firstDayOfWeek = Calendar.MONDAY
        // Requiring 7 minimal days makes week 1 begin on the first Monday of the year.
        c.minimalDaysInFirstWeek = 7;
        c.time = date
        Log.d("WeekTimeUtils", "时间" + date + "在第" + c.get(Calendar.WEEK_OF_YEAR) + "周")
        return c.get(Calendar.WEEK_OF_YEAR)
    }

}
