/*
 * Envelope mapping the "response" key to one AppMarketingTradingSettingPeerPayItem, which stays
 * null when the key is absent; the constructor defaults give Gson a no-argument constructor to
 * use.
 */
package com.dornevik.kdt.business.marketing.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.dornevik.kdt.business.marketing.model.AppMarketingTradingSettingPeerPayItem
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class MarketingSettingPayItemResponse(@SerializedName("response")
                                           var response: AppMarketingTradingSettingPeerPayItem? = null) : BaseResponse()
