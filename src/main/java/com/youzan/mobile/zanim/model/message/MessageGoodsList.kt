/*
 * Data class binding the JSON "data" array of recommended goods; left null when absent.
 */
package com.youzan.mobile.zanim.model.message

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class MessageGoodsList(@SerializedName("data") val recommendGoodsList: List<MessageRecommendGoods>? = null)
