/*
 * Callback for a group item click, with a flag saying whether to redirect, plus a query for the
 * group's position.
 */
package com.dornevik.kdt.overview.callback

import com.dornevik.kdt.overview.remote.response.DashboardSettingDataItem

interface DashboardGroupItemClickCallback {
    fun onGroupItemClick(itemBean: DashboardSettingDataItem?, isNeedRedirect: Boolean)

    fun getGroupPosition(): Int
}
