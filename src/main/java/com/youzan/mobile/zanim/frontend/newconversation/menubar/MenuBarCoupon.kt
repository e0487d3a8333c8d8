/*
 * Gson model of a coupon recommendation, from which getActivityIds picks the coupon ids to use.
 */
package com.youzan.mobile.zanim.frontend.newconversation.menubar

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MenuBarCoupon(
    @SerializedName("hideZeroStock")
    val hideZeroStock: Boolean,
    @SerializedName("recommendType")
    val recommendType: String,
    @SerializedName("goodsRecommendTips")
    val goodsRecommendTips: String?,
    @SerializedName("list")
    val couponList: List<MenuBarCouponData>?
) {
    /**
     * Keeps list order but drops stockQty of 0 or less when hideZeroStock is set, so stocks 3 and
     * 0 yield one id. A null list gives an empty result.
     */
    fun getActivityIds(): List<Long> {
        val ids = ArrayList<Long>()
        couponList?.forEach {
            if (hideZeroStock) {
                if (it.stockQty > 0)
                    ids.add(it.id)
            } else {
                ids.add(it.id)
            }
        }
        return ids
    }
}
