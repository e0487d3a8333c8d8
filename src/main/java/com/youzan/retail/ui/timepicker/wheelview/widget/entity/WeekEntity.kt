/*
 * Wheel item for one numbered week, whose label shows the week number with the month and day of
 * its given start and end dates.
 */
package com.youzan.retail.ui.timepicker.wheelview.widget.entity

import com.youzan.retail.ui.timepicker.wheelview.base.IWheelEntity
import java.io.Serializable
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

/**
 * 周数据实体
 */
internal class WeekEntity(private val weekNum: Int, private val startDate: Date, private val endDate: Date) : IWheelEntity, Serializable {

    var week: Int = weekNum
        private set

    override fun getText(): String {
        // Uses the default time zone; 1 is added to the month because Calendar months are
        // zero-based.
        val gc = GregorianCalendar()
        gc.time = startDate
        val startMonth = gc.get(Calendar.MONTH) + 1
        val startDay = gc.get(Calendar.DAY_OF_MONTH)
        gc.time = endDate
        val endMonth = gc.get(Calendar.MONTH) + 1
        val endDay = gc.get(Calendar.DAY_OF_MONTH)
        return "第${weekNum}周($startMonth" +
                "月$startDay" + "日-$endMonth" + "月$endDay" + "日)"
    }
}
