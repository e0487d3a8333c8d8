/*
 * Wraps a coupon reply, keeping its response payload as raw, possibly null JSON.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response

import android.support.annotation.Keep

import com.google.gson.JsonElement
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class CouponResponse(val response: JsonElement?) : BaseResponse()
