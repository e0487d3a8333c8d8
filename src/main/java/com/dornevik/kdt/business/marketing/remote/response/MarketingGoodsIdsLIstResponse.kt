/*
 * Envelope whose "response" key holds a MarketingGoodsIdsData, so the goods ids arrive as one
 * string rather than as a list.
 */
package com.dornevik.kdt.business.marketing.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class MarketingGoodsIdsLIstResponse(@SerializedName("response")
                                                 var response: MarketingGoodsIdsData? = null): BaseResponse()
