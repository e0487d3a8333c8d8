/*
 * A wheel item for one week that keeps its number and its start and end dates. getText shows the
 * week number together with the month and day of both ends, read from the two dates.
 */
package com.youzan.wantui.timepicker.wheelview.widget.entity

import com.youzan.wantui.timepicker.wheelview.base.IWheelEntity
import java.io.Serializable
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

class WeekEntity(private val weekNum: Int, private val startDate: Date,
                 private val endDate: Date) : IWheelEntity, Serializable {

    var week: Int = weekNum

        private set

    override fun getText(): String {
        val calendar = GregorianCalendar()
        calendar.time = startDate
        val startMonth = calendar.get(Calendar.MONTH) + 1
        val startDay = calendar.get(Calendar.DATE)

        calendar.time = endDate
        val endMonth = calendar.get(Calendar.MONTH) + 1
        val endDay = calendar.get(Calendar.DATE)

        // Calendar.MONTH is 0-based, so week 1 running from January 1 to January 7 reads
        // 第1周(1月1日-1月7日).
        return "第${weekNum}周($startMonth" + "月$startDay" + "日-$endMonth" + "月$endDay" + "日)"
    }
}
