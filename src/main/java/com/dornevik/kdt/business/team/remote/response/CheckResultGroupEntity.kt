/*
 * One group of check items: detail rows, a numeric type, and a name and icon URL. The name and
 * icon URL start as empty strings but become null if the JSON sends null.
 */
package com.dornevik.kdt.business.team.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class CheckResultGroupEntity {
    @SerializedName("details")
    var details: List<CheckResultItemEntity>? = null
    @SerializedName("type")
    var type: Int? = null
    @SerializedName("name")
    var name: String? = ""
    @SerializedName("iconUrl")
    var iconUrl: String? = ""
}
