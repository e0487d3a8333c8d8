/*
 * Holds one coupon's text, quantity and sharing values as an immutable data class, so equals,
 * hashCode and copy cover every constructor field.
 */
package com.youzan.mobile.scrm.entity.coupon

import android.support.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming this class; only kdtId and selectNumber are
 * non-null, and both Boolean flags default to false but still accept null.
 */
@Keep
data class CouponItem constructor(
        val alias: String?,
        val formatContent: String?,
        val couponId: String?,
        val kdtId: String,
        val takenQty: Int?,
        val useQty: Int?,
        val sendStockQty: Int?,
        val budgetSendTotalQty: Int?,
        val preferentialMode: Int?,
        val timeTips: String?,
        val title: String?,
        val valueUnit: String?,
        val valueText: String?,
        val shareUrl: String?,
        val shareContent: String?,
        val weixinStatus: Int?,
        val isWeixinSync: Boolean? = false,
        val isForbidPublicTake: Boolean? = false,
        val selectNumber: Int,
        val applicableGoodsCopywriting: String?)
