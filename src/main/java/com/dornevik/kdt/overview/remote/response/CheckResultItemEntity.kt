/*
 * One detection result with text and an action; the int codes stay null when absent while the
 * strings default empty, though explicit JSON nulls still give null.
 */
package com.dornevik.kdt.overview.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class CheckResultItemEntity {

    @SerializedName("type")
    var type: Int? = null

    @SerializedName("desc")
    var desc: String? = ""

    @SerializedName("actionDesc")
    var actionDesc: String? = ""

    @SerializedName("actionType")
    var actionType: Int? = null

    @SerializedName("actionUrl")
    var actionUrl: String? = ""
}
