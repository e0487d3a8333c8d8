/*
 * Gson model of an edit-result reply whose response holds one integer state, null when the JSON
 * omits it.
 */
package com.youzan.mobile.marketing.limitdiscount.entity

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

class LimitDiscountEditResultResponse : BaseResponse() {
  @SerializedName("response")
  var response: Response? = null

  class Response {
    @SerializedName("state")
    val state: Int? = null
  }
}
