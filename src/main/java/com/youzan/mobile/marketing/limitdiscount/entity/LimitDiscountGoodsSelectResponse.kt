/*
 * Gson model of a goods-selection reply: count stays -1 when absent, and goodsInfo keeps the goods
 * as a raw fastjson JSONArray for the caller to parse.
 */
package com.youzan.mobile.marketing.limitdiscount.entity

import com.alibaba.fastjson.JSONArray
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

class LimitDiscountGoodsSelectResponse : BaseResponse() {
  @SerializedName("response")
  var response: Response? = null

  class Response {
    @SerializedName("count")
    val count: Long = -1

    @SerializedName("goodsInfo")
    val goodsInfo: JSONArray? = null
  }
}
