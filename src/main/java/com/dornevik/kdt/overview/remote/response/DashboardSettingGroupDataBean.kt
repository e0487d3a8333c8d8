/*
 * Wraps the list of dashboard tag groups in a response payload; @Keep stops code shrinking from
 * renaming fields that Gson fills by name.
 */
package com.dornevik.kdt.overview.remote.response

import android.support.annotation.Keep

@Keep
class DashboardSettingGroupDataBean {
    var tagsList: List<DashboardSettingGroupDataItem>?=null
}
