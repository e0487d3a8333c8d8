/*
 * Index lookups for wheel data that fall back to position 0 when the sought value or week is
 * absent, so callers always get a usable index.
 */
package com.youzan.wantui.timepicker.wheelview.utils

import com.youzan.wantui.timepicker.wheelview.widget.entity.WeekEntity

class CheckDataUtils {
    companion object {
        fun findIndexOfValue(value: Int, mutableList: MutableList<Int>): Int {
            // With duplicates the first match wins, e.g. 5 in [3, 5, 5] gives 1.
            if (mutableList.contains(value)) {
                return mutableList.indexOf(value)
            } else {
                return 0
            }
        }

        fun findWeekIndex(week: Int, mutableList: MutableList<WeekEntity>): Int {
            // A missing week yields 0, the same index as the first entry.
            mutableList.forEachIndexed { index, weekEntity ->
                if (weekEntity.week == week) {
                    return index
                }
            }
            return 0

        }
    }
}
