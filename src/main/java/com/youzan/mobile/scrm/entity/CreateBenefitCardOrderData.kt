/*
 * Holds the data for a created benefit card order: amount, buyer, cashier signing fields, order
 * number and payment ids. Every field is nullable and starts as null.
 */
package com.youzan.mobile.scrm.entity

import android.support.annotation.Keep

@Keep
class CreateBenefitCardOrderData {
    var amount: Long? = null
    var buyerId: Long? = null
    var cashierSalt: String? = null
    var cashierSign: String? = null
    var cashierUrl: String? = null
    var message: String? = null
    var orderNo: String? = null
    var partnerId: String? = null
    var phone: String? = null
    var prepayId: String? = null
    var success: Boolean? = null
}
