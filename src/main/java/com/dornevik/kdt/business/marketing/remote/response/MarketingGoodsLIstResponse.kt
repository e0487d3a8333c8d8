/*
 * Envelope whose "response" key is a JSON array of GoodsListEntity, unlike
 * MarketingGoodsIdsLIstResponse, which carries only an ids string; the list is null, not empty,
 * when the key is missing.
 */
package com.dornevik.kdt.business.marketing.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.dornevik.kdt.business.marketing.model.GoodsListEntity
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class MarketingGoodsLIstResponse(@SerializedName("response")
                                      var response: List<GoodsListEntity>? = null): BaseResponse()
