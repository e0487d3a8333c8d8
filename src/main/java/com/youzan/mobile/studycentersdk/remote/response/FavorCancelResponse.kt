/*
 * Extends BaseResponse with an optional FavorCancelResponseData payload read from the JSON key
 * "response".
 */
package com.youzan.mobile.studycentersdk.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class FavorCancelResponse : BaseResponse() {
    /**
     * Defaults to null, so callers must null-check.
     */
    @SerializedName("response")
    val response: FavorCancelResponseData? = null;
}
