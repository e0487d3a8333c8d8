/*
 * Gson fills data from the JSON key items and total from the key total, and @Keep keeps the class
 * through code shrinking.
 */
package com.dornevik.kdt.business.marketing.model

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class CouponListData {
    @SerializedName("items")
    var data: List<CouponItem>? = null
    @SerializedName("total")
    var total: Int = 0
}
