/*
 * Envelope for the multi-store setting call. Its "response" object maps to MultistoreStatusEnity
 * and stays null if absent.
 */
package com.dornevik.kdt.business.team.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.dornevik.kdt.business.team.entity.MultistoreStatusEnity
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class MultiStoreStatusResponse : BaseResponse() {
    @SerializedName("response")
    var response: MultistoreStatusEnity? = null
}
