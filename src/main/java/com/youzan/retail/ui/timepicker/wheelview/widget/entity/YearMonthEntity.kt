/*
 * Wheel item for a year and month, shown unpadded as year followed by 年, then month followed by 月.
 */
package com.youzan.retail.ui.timepicker.wheelview.widget.entity

import com.youzan.retail.ui.timepicker.wheelview.base.IWheelEntity
import java.io.Serializable

/**
 * 年月数据实体
 */
internal class YearMonthEntity(var currentYear: Int, var currentMonth: Int) : IWheelEntity, Serializable {

    override fun getText(): String {
        return "${currentYear}年${currentMonth}月"
    }

}
