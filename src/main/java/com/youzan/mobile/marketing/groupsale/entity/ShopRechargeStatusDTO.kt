/*
 * Shop recharge status holding a flag, a message and actionUrl, and Serializable so it can be
 * stored or passed as a whole.
 */
package com.youzan.mobile.marketing.groupsale.entity

import android.support.annotation.Keep

import java.io.Serializable

@Keep
class ShopRechargeStatusDTO : Serializable {
    var actionUrl: String? = null
    var ifVaild: Boolean? = null
    var msg: String? = null
}
