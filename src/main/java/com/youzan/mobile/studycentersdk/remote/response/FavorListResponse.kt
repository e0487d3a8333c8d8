/*
 * Extends BaseResponse with a nullable FavorListData payload read from the JSON key "response",
 * holding materials and their count.
 */
package com.youzan.mobile.studycentersdk.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class FavorListResponse : BaseResponse() {
    @SerializedName("response")
    var response: FavorListData?=null
}
