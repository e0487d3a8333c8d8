/*
 * Extends BaseResponse with a nullable FavorResponseData payload mapped from JSON key "response";
 * same shape as FavorCancelResponse.
 */
package com.youzan.mobile.studycentersdk.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class FavorResponse : BaseResponse() {
    @SerializedName("response")
    val response: FavorResponseData? = null;
}
