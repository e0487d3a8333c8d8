/*
 * Computes Date bounds for months and quarters, with months 0-based as in Calendar. Quarter start
 * maps the quarter to its first month and reuses getMonthStart, which sets day 1 at 00:00:00.
 * Quarter end maps it to its last month and reuses getMonthEnd, which moves to the last day at
 * 23:59:59.
 */
package com.youzan.wantui.timepicker.wheelview.utils

import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

object QuarterWeekTimeUtils {
    fun getMonthStart(year: Int, month: Int): Date {
        var cal: GregorianCalendar
        cal = GregorianCalendar()
        cal.set(year, month, 1)
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        return cal.time

    }

    fun getQuarterStart(year: Int, quarter: Int): Date {
        var cal: GregorianCalendar
        cal = GregorianCalendar()
        // Quarter q starts at month (q - 1) * 3, e.g. 3 gives 6 (July); any other value falls back
        // to the current month.
        val month = when (quarter) {
            1 -> 0
            2 -> 3
            3 -> 6
            4 -> 9
            else -> {
                cal.get(Calendar.MONTH)
            }
        }
        return getMonthStart(year, month)
    }

    fun getMonthEnd(year: Int, month: Int): Date {
        var cal: GregorianCalendar
        cal = GregorianCalendar()
        cal.set(year, month, 1)
        // roll changes only the date field, so day 1 rolled back wraps to the last day of the same
        // month, e.g. month 1 of 2024 gives Feb 29.
        cal.roll(Calendar.DATE, -1)
        cal.set(Calendar.HOUR_OF_DAY, 23)
        cal.set(Calendar.MINUTE, 59)
        cal.set(Calendar.SECOND, 59)
        return cal.time

    }

    fun getQuarterEnd(year: Int, quarter: Int): Date {
        var cal: GregorianCalendar
        cal = GregorianCalendar()
        // Quarter q ends at month q * 3 - 1, e.g. 2 gives 5 (June).
        val month = when (quarter) {
            1 -> 2
            2 -> 5
            3 -> 8
            4 -> 11
            else -> {
                cal.get(Calendar.MONTH)
            }
        }
        return getMonthEnd(year, month)
    }
}
