/*
 * Describes one dashboard tag group with an id, a name and its components; Gson leaves the
 * defaults 0 and "" when a key is missing.
 */
package com.dornevik.kdt.overview.remote.response

import android.support.annotation.Keep

@Keep
class DashboardSettingGroupDataItem{
    var tagId: Long ?=0
    var tagName: String?=""
    var components: List<DashboardSettingDataItem>?=null

}
