/*
 * Lists the column layouts a wheel date/time picker can show, each carrying a private integer code
 * from 1 to 9; the comment on each constant names its columns in order.
 */
package com.youzan.wantui.timepicker.wheelview.widget.enums

enum class PickerTypeEnum(private val type: Int) {
    /**
     * 显示[年][月][日]
     */
    SELECT_TYPE_YEAR_MONTH_DAY(1),

    /**
     * 显示[年][周]
     */
    SELECT_TYPE_YEAR_WEEK(2),

    /**
     * 显示[年][月]
     */
    SELECT_TYPE_YEAR_MONTH(3),

    /**
     * 显示[年][季度]
     */
    SELECT_TYPE_YEAR_QUARTER(4),

    /**
     * 显示[时][分][秒]
     */
    SELECT_TYPE_HOUR_MINUTE_SECOND(5),

    /**
     * 显示[时][分]
     */
    SELECT_TYPE_HOUR_MINUTE(6),

    /**
     * 显示[年月区间]
     */
    SELECT_TYPE_YEARMONTH_INTERVAL(7),

    /**
     * 显示[月][日]
     */
    SELECT_TYPE_MONTH_DAY(8),

    /**
     * 显示[分][秒]
     */
    SELECT_TYPE_MINUTE_SECOND(9)
}
