/*
 * Maps a workbench study payload in which the JSON keys response and data fill response and items,
 * and both stay null when their key is missing.
 */
package com.youzan.mobile.studycentersdk.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse
import com.youzan.mobile.studycentersdk.entity.StudyEntity

@Keep
class WorkbenchStudyResponse : BaseResponse() {
    @SerializedName("response")
    var response: Response? = null

    inner class Response {
        @SerializedName("data")
        val items: List<StudyEntity>? = null
    }
}
