/*
 * Names each kind of column a picker row can hold, with no other data.
 */
package com.youzan.wantui.timepicker.wheelview.widget.enums

enum class RowTypeEnum {
    YEAR, MONTH, WEEK, QUARTER, DAY, HOUR, MINUTE, SECOND, INTERVAL, YEARMONTH
}
