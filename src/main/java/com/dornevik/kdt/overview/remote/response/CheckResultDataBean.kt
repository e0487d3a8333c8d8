/*
 * Detection results split into finished and pending groups; both lists are null when the JSON
 * leaves them out.
 */
package com.dornevik.kdt.overview.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class CheckResultDataBean {

    @SerializedName("finishedTags")
    var finishedTags: List<CheckResultGroupEntity>? = null

    @SerializedName("pendingTags")
    var pendingTags: List<CheckResultGroupEntity>? = null

}
