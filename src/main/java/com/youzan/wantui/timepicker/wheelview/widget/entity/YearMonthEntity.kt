/*
 * A wheel item holding a year and a month that cannot be changed from outside. getText joins them
 * with the 年 and 月 suffixes.
 */
package com.youzan.wantui.timepicker.wheelview.widget.entity

import com.youzan.wantui.timepicker.wheelview.base.IWheelEntity
import java.io.Serializable

class YearMonthEntity(year: Int, month: Int) : IWheelEntity, Serializable {

    var currentYear: Int = year

    private set

    var currentMonth: Int = month

    private set

    override fun getText(): String {
        return "${currentYear}年$currentMonth" + "月"
    }
}
