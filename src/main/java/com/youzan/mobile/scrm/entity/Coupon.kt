/*
 * Holds one coupon's fields and turns them into display text: remaining stock, threshold, use
 * rule, validity period and face value. Each text is chosen by couponType or validTimeType.
 */
package com.youzan.mobile.scrm.entity

import android.support.annotation.Keep

@Keep
data class Coupon(
    var couponId: Long = 0L,
    var couponType: Int,
    var isThresholdAmount: Boolean = false,
    var relativeDayCount: Int = 0,
    var relativeStartDay: Int = 0,
    var sendRule: SendRule? = null,
    var sendStockQty: Int = 0,
    var status: Int = 0,
    var thresholdAmount: String = "",
    var title: String = "",
    var useRule: UseRule? = null,
    var validTimeType: Int = 0,
    var value: String,
    var minValue: String,
    var maxValue: String,
    var discount: String,
    var absoluteEndTime: String = "",
    var absoluteStartTime: String = ""
) {
    fun getStockString(): String {
        return "剩余库存: $sendStockQty" + "张"
    }

    val thresholdString: String
        get() {
            when (couponType) {
                1 -> {
                    // Only type 1 has threshold text. With isThresholdAmount set, thresholdAmount
                    // "100" and value "10" give 满100减10; without it, the text is 任意金额可用. Every
                    // other type gives an empty string.
                    return if (isThresholdAmount) {
                        "满${thresholdAmount}减$value"
                    } else {
                        "任意金额可用"
                    }
                }
                else -> {
                    return ""
                }
            }
        }

    fun getUseRuleString(): String {
        // Empty when useRule is null.
        return useRule?.getUseRuleString() ?: ""
    }

    fun getValidityString(): String {
        // validTimeType 2 means a relative period, so relativeDayCount 7 gives 领取后7天内可用. Any other
        // value joins the absolute start and end strings as they are.
        return when (validTimeType) {
            2 -> "领取后${relativeDayCount}天内可用"
            else -> "${absoluteStartTime} 至 ${absoluteEndTime}"
        }
    }

    fun getValueString(): String {
        // Type 1 shows value with 元, type 2 shows discount with 折, type 3 shows the minValue to
        // maxValue range, and any other type shows 兑换商品.
        when (couponType) {
            1 -> {
                return "${value}元"
            }
            2 -> {
                return "${discount}折"
            }
            3 -> {
                return "${minValue}元~${maxValue}元"
            }
            else -> return "兑换商品"
        }
    }
}
