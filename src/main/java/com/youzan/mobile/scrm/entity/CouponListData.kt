/*
 * Wraps the coupon list under the JSON key "coupons" for both Gson and fastjson.
 */
package com.youzan.mobile.scrm.entity

import android.support.annotation.Keep

import com.alibaba.fastjson.annotation.JSONField
import com.google.gson.annotations.SerializedName

@Keep
data class CouponListData(
    @field: SerializedName("coupons")
    @JSONField(name = "coupons")
    var coupons: ArrayList<Coupon>
)
