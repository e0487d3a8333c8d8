/*
 * Envelope mapping the "response" key to one AppMarketingTradingSettingItem; response stays null
 * when the key is absent, so callers must null-check it.
 */
package com.dornevik.kdt.business.marketing.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.dornevik.kdt.business.marketing.model.AppMarketingTradingSettingItem
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class MarketingSettingItemResponse(@SerializedName("response")
                                        var response: AppMarketingTradingSettingItem? = null ) : BaseResponse() {
}
