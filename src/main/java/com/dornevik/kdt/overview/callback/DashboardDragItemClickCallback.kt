/*
 * Callback for a drag item click, which passes a possibly null item, and for a click with no
 * arguments.
 */
package com.dornevik.kdt.overview.callback

import com.dornevik.kdt.overview.remote.response.DashboardSettingDataItem

interface DashboardDragItemClickCallback {
    fun onItemClick(item: DashboardSettingDataItem?)

    fun onClick()

}
