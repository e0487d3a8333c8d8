/*
 * Data class binding a JSON "data" array to ExclusiveCouponItem entries plus a "title"; @Keep
 * protects it from code shrinking.
 */
package com.youzan.mobile.zanim.model.message

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.zanim.frontend.conversation.remote.response.ExclusiveCouponItem

@Keep
data class MessageExclusiveGoodsList(@SerializedName("data") val recommendGoodsList: List<ExclusiveCouponItem>,
                                     @SerializedName("title") var title: String)
