/*
 * Sorts check results into three nullable lists of CheckResultGroupEntity, named finishedTags,
 * pendingTags and waitActivateTags in the JSON. Each list stays null when its key is absent.
 */
package com.dornevik.kdt.business.team.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class CheckResultDataBean {
    @SerializedName("finishedTags")
    var finishedTags: List<CheckResultGroupEntity>? = null
    @SerializedName("pendingTags")
    var pendingTags: List<CheckResultGroupEntity>? = null
    @SerializedName("waitActivateTags")
    var waitActivateTags: List<CheckResultGroupEntity>? = null
}
