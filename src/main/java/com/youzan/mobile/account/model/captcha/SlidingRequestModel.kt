/*
 * Gson-mapped request holding cx, cy, a float scale and a list of SlidingEvent records, each under
 * its own name.
 */
package com.youzan.mobile.account.model.captcha

import com.google.gson.annotations.SerializedName

data class SlidingRequestModel(
    @SerializedName("cx") val cx: Int,
    @SerializedName("cy") val cy: Int,
    @SerializedName("scale") val scale: Float,
    @SerializedName("slidingEvents") val slidingEvents: List<SlidingEvent>
)
