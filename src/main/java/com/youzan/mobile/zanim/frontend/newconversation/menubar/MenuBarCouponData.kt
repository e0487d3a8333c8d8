/*
 * Gson model of one coupon, whose stock is read from the stock_qty key.
 */
package com.youzan.mobile.zanim.frontend.newconversation.menubar

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MenuBarCouponData(
        val id:Long,
        @SerializedName("stock_qty")
        val stockQty: Int =0
)
