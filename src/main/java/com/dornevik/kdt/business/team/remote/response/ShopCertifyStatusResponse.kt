/*
 * Reply whose "response" is a raw JSON string; parseShopCertifyStatusData turns its
 * merchantJoinCertStateView object into a ShopCerifyStatusData.
 */
package com.dornevik.kdt.business.team.remote.response

import android.support.annotation.Keep
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse
import org.json.JSONObject

@Keep
class ShopCertifyStatusResponse : BaseResponse() {
    @SerializedName("response")
    val response: String? = null

    fun parseShopCertifyStatusData(): ShopCerifyStatusData? {
        // Null or empty text returns null without parsing; otherwise malformed JSON makes
        // JSONObject throw.
        if (TextUtils.isEmpty(response)) {
            return null
        } else {
            val jsonObj = JSONObject(response)
            val jsonArray = jsonObj.optJSONObject("merchantJoinCertStateView")
            var shopCerifyStatusData: ShopCerifyStatusData ?= null
            // A missing or non-object merchantJoinCertStateView leaves the result null.
            if (jsonArray != null) {
                shopCerifyStatusData= ShopCerifyStatusData()
                // optString yields an empty string for any absent key, so these fields are never
                // null once the object exists.
                shopCerifyStatusData.certType = jsonArray.optString("certType")
                shopCerifyStatusData.certStateView = jsonArray.optString("certStateView")
                shopCerifyStatusData.customTypeValue =jsonArray.optString("customTypeValue")
                shopCerifyStatusData.viewType =jsonArray.optString("viewType")

            }
            return shopCerifyStatusData
        }
    }
}
