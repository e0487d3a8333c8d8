/*
 * Keeps one in-memory copy of the recommendation list so callers can find the item before or after
 * a material id; lookups return null until updateDataList fills it.
 */
package com.youzan.mobile.studycentersdk.utils

import com.youzan.mobile.studycentersdk.remote.response.RecommendItem

object StudyDataUtils {

    private val items = mutableListOf<RecommendItem>()

    fun updateDataList(list: List<RecommendItem>) {
        // Clears first so each call replaces the list rather than appending to it.
        items.clear()
        items.addAll(list)
        StudyUtils.logMessage("updateDataList size is ${list.size}")
    }

    fun findPreviousItem(id: Long?): RecommendItem?{
        for (index in 0 until items.size) {
            // The Long id is narrowed to Int before comparing, and a null id matches the first
            // item with no material id.
            if (id?.toInt() == items[index].material?.id) {
                return if (index == 0) {
                    null
                } else {
                    items[index - 1]
                }
            }
        }
        return  null
    }

    fun findNextItem(id: Long?): RecommendItem? {
        for (index in 0 until items.size) {
            if (id?.toInt() == items[index].material?.id) {
                return if (index == items.size - 1) {
                    null
                } else {
                     items[index + 1]
                }
            }
        }
        return  null
    }

}
