/*
 * Names each print business with a biz key string and a description; PrintResultEvent uses it to
 * tag which business a result belongs to.
 */
package com.dornevik.print.wscprint.enums

import android.support.annotation.Keep

@Keep
enum class PrintBizType(var biz: String, var desc: String) {
    /**
     * 购物小票
     */
    SHOPPING_RECEIPT("shopping-receipt-v1", "购物小票"),

    /**
     * 优惠券
     */
    COUPON_VERIFY("voucher-verify", "优惠券核销"),

    /**
     * 电子卡券
     */
    ELECTRONIC_COUPON_VERIFY("electronic-coupon-verify", "电子卡券核销"),

    /**
     * 收银
     */
    CASHIER_VERIFY("cashier-verify", "收银核销");
}
