/*
 * Week arithmetic with Monday-start weeks. The year-based start and end helpers move forward from
 * Jan 1 by whole weeks and then hand the reached date to getWeekStart or getWeekEnd. getWeekOfYear
 * numbers weeks so that week 1 must lie fully inside the year.
 */
package com.youzan.wantui.timepicker.wheelview.utils

import android.util.Log
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

object WeekTimeUtils {
    fun getLastWeekOfYear(year: Int): Int {
        val cal = GregorianCalendar()
        // The last second of Dec 31 goes through getWeekOfYear, so the count follows its
        // Monday-start, seven-day first-week rule.
        cal.set(year, Calendar.DECEMBER, 31, 23, 59, 59)
        return getWeekOfYear(cal.time)
    }

    /**
     * Counts week * 7 - 1 days forward from Jan 1 of the year, then snaps to that week's Monday. For
     * example, week 1 lands on Jan 7 and then moves to its Monday.
     */
    fun getWeekStartOfYear(year: Int, week: Int): Date {
        var cal: GregorianCalendar
        cal = GregorianCalendar()
        cal.set(Calendar.YEAR, year)
        cal.set(Calendar.MONTH, 0)
        cal.set(Calendar.DATE, 1)
        val calFirst = cal.clone() as GregorianCalendar
        calFirst.add(Calendar.DATE, week * 7 - 1)

        return getWeekStart(calFirst.time)
    }

    fun getWeekEndOfYear(year: Int, week: Int): Date {
        var cal: GregorianCalendar
        cal = GregorianCalendar()
        cal.set(Calendar.YEAR, year)
        cal.set(Calendar.MONTH, 0)
        cal.set(Calendar.DATE, 1)
        val calFirst = cal.clone() as GregorianCalendar
        // Uses the same day offset as getWeekStartOfYear, then hands the date to getWeekEnd.
        calFirst.add(Calendar.DATE, week * 7 - 1)

        return getWeekEnd(calFirst.time)
    }

    fun getWeekOfYear(date: Date): Int {
        val calendar = GregorianCalendar()

        calendar.firstDayOfWeek = Calendar.MONDAY
        // Week 1 is the first Monday-started week wholly in the year. Days before it count toward
        // the previous year's last week, e.g. a Wednesday Jan 1 gets 52 or 53.
        calendar.minimalDaysInFirstWeek = 7
        calendar.time = date
        Log.d("WeekTimeUtils", "时间" + date + "在第" + calendar.get(Calendar.WEEK_OF_YEAR) + "周")


        return calendar.get(Calendar.WEEK_OF_YEAR)
    }

    fun getWeekStart(date: Date): Date {

        var cal: GregorianCalendar
        cal = GregorianCalendar()

        cal.firstDayOfWeek = Calendar.MONDAY
        cal.time = date
        // Because the first day is set to Monday before the date, a Sunday moves back six days to
        // its own week's Monday, not forward.
        cal.set(Calendar.DAY_OF_WEEK, cal.firstDayOfWeek)

        return cal.time

    }

    fun getWeekEnd(date: Date): Date {
        var cal: GregorianCalendar
        cal = GregorianCalendar()

        cal.firstDayOfWeek = Calendar.MONDAY
        cal.time = date
        cal.set(Calendar.DAY_OF_WEEK, cal.firstDayOfWeek + 6)

        return cal.time
    }

}
