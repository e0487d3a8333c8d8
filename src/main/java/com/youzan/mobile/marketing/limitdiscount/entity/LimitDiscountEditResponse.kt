/*
 * Gson model of an edit reply whose response carries a single key string; response and key are
 * null when the JSON lacks them.
 */
package com.youzan.mobile.marketing.limitdiscount.entity

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

class LimitDiscountEditResponse : BaseResponse() {
  @SerializedName("response")
  var response: Response? = null

  class Response {
    @SerializedName("key")
    val key: String? = null
  }
}
