/*
 * One check item with its description and action text. The Int fields projectId, type and
 * actionType start null, while the text fields start empty. Gson overwrites any of these with null
 * when the JSON sends null explicitly.
 */
package com.dornevik.kdt.business.team.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class CheckResultItemEntity {
    @SerializedName("projectId")
    var projectId: Int? = null
    @SerializedName("type")
    var type: Int? = null
    @SerializedName("desc")
    var desc: String? = ""
    @SerializedName("actionType")
    var actionType: Int? = null
    @SerializedName("actionDesc")
    var actionDesc: String? = ""
    @SerializedName("actionUrl")
    var actionUrl: String? = ""
}
