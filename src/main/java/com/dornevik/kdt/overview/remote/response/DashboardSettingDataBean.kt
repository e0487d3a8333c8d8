/*
 * Dashboard settings body: the nullable list of card entries under cmpList.
 */
package com.dornevik.kdt.overview.remote.response

import android.support.annotation.Keep

@Keep
class DashboardSettingDataBean {
    var cmpList: List<DashboardSettingDataItem>? = null
}
