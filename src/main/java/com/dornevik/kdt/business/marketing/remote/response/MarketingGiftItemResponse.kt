/*
 * Envelope mapping "response" to one AppMarketingTradingSettingGiftItem; every constructor
 * parameter has a default, so Kotlin adds a no-argument constructor for Gson, and response stays
 * null when the key is absent.
 */
package com.dornevik.kdt.business.marketing.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.dornevik.kdt.business.marketing.model.AppMarketingTradingSettingGiftItem
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class MarketingGiftItemResponse(@SerializedName("response")
                                     var response: AppMarketingTradingSettingGiftItem? = null) : BaseResponse() {
}
