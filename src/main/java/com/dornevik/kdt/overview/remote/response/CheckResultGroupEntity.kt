/*
 * One detection group with a name, an icon and its details list; type and details stay null when
 * absent, while name and iconUrl default to empty strings.
 */
package com.dornevik.kdt.overview.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class CheckResultGroupEntity {

    // 检测大项
    @SerializedName("type")
    var type: Int? = null

    @SerializedName("name")
    var name: String? = ""

    @SerializedName("iconUrl")
    var iconUrl: String? = ""

    // 检测大项下的子项
    @SerializedName("details")
    var details: List<CheckResultItemEntity>? =null
}
