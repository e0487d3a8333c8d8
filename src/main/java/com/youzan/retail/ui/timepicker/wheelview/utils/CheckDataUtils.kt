/*
 * Finds an item's position in a wheel's data list and falls back to index 0 when there is no
 * match, so callers always get a usable selection index.
 */
package com.youzan.retail.ui.timepicker.wheelview.utils

import com.youzan.retail.ui.timepicker.wheelview.widget.entity.WeekEntity

class CheckDataUtils {
    companion object {
        /**
         * get index of item
         */
        fun indexOfItem(item: Int, mutableList: MutableList<Int>): Int {
            // On duplicates the first match wins, e.g. 5 in [3, 5, 5] gives 1.
            return if (mutableList.contains(item)) mutableList.indexOf(item) else 0
        }

        /**
         * get index of week
         */
        internal fun indexOfWeek(item: Int, mutableList: MutableList<WeekEntity>): Int {
            mutableList.forEachIndexed { i, weekEntity ->
                if (weekEntity.week == item) return i
            }
            // No entry had this week value, so the first position is used, as in indexOfItem.
            return 0
        }

    }


}
