package com.youzan.retail.ui.timepicker.wheelview.utils

import java.util.Date
import java.util.GregorianCalendar

object QuarterWeekTimeUtils {
    /**
     * 获得指定年、月第一天零时零分零秒的Date实例
     * 例如：输入2005,8 则获得2005年 9月 1日零时零分零秒的Date实例
     *
     * @param year  年份
     * @param month 月份 0-11
     */
    fun getMonthStart(year: Int, month: Int): Date {
        // A fresh calendar keeps the current time's milliseconds, since only hour, minute and
        // second are reset below.
        val cal = GregorianCalendar()
        cal.set(year, month, 1)
        cal.set(GregorianCalendar.HOUR_OF_DAY, 0)
        cal.set(GregorianCalendar.MINUTE, 0)
        cal.set(GregorianCalendar.SECOND, 0)


        return cal.time
    }

    /**
     * 获得指定年、季度第一天零时零分零秒的Date实例
     * 例如：输入2005,3 则获得2005年 7月 1日零时零分零秒的Date实例
     *
     * @param year    年份
     * @param quarter 季度 1 2 3 4
     */
    fun getQuarterStart(year: Int, quarter: Int): Date {
        val cal = GregorianCalendar()
        val month: Int

        // Quarters outside 1 to 4 fall back to the current month, so the result is that month's
        // first day, not a quarter start.
        when (quarter) {
            1//第一季度
            -> month = GregorianCalendar.JANUARY

            2//第二季度
            -> month = GregorianCalendar.APRIL

            3//第三季度
            -> month = GregorianCalendar.JULY

            4//第四季度
            -> month = GregorianCalendar.OCTOBER

            else -> month = cal.get(GregorianCalendar.MONTH)
        }

        // Months are 0-based here: quarter 3 maps to JULY (6), giving July 1 at 00:00:00.
        return getMonthStart(year, month)
    }


    /**
     * 获得指定年、月最后一天23时59分59秒的Date实例
     * 例如：输入2005,8 则获得2005年 9月 30日23时59分59秒的Date实例
     *
     * @param year  年份
     * @param month 月份 0-11
     */
    fun getMonthEnd(year: Int, month: Int): Date {
        val cal = GregorianCalendar()
        cal.set(year, month, 1)
        // Rolling the date back from day 1 wraps within the same month to its last day without
        // changing the month; for month 8 (September) this gives September 30.
        cal.roll(GregorianCalendar.DATE, -1)
        cal.set(GregorianCalendar.HOUR_OF_DAY, 23)
        cal.set(GregorianCalendar.MINUTE, 59)
        cal.set(GregorianCalendar.SECOND, 59)
        return cal.time
    }

    /**
     * 获得指定年、季度最后一天23时59分59秒的Date实例
     * 例如：输入2005,3 则获得2005年 9月 30日23时59分59秒的Date实例
     *
     * @param year    年份
     * @param quarter 季度 1 2 3 4
     */
    fun getQuarterEnd(year: Int, quarter: Int): Date {
        val cal = GregorianCalendar()
        val month: Int
        // As with the quarter start, any quarter outside 1 to 4 uses the current month's end.
        when (quarter) {
            1//第一季度
            -> month = GregorianCalendar.MARCH
            2//第二季度
            -> month = GregorianCalendar.JUNE
            3//第三季度
            -> month = GregorianCalendar.SEPTEMBER
            4//第四季度
            -> month = GregorianCalendar.DECEMBER
            else -> month = cal.get(GregorianCalendar.MONTH)
        }
        return getMonthEnd(year, month)
    }
}
