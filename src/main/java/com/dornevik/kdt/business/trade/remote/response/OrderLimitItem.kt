/*
 * Gson model for an order quota: the limit count, the orders left and an isInTrial flag. Each is
 * nullable and stays null when its key is missing.
 */
package com.dornevik.kdt.business.trade.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class OrderLimitItem {

    @SerializedName("orderLimitCount")
    var orderLimitCount: Int? = null

    @SerializedName("orderCountLeft")
    var orderCountLeft: Int? = null

    @SerializedName("isInTrial")
    var isInTrial: Boolean? = null
}
