/*
 * Group-sale sku pair with GoodsSku's fields, but not Serializable.
 */
package com.youzan.mobile.marketing.seckill.entity

import android.support.annotation.Keep

@Keep
class GroupSaleGoodsSku {
    var k: String? = null
    var k_id: Long = 0
    var v: String? = null
    var v_id: Long = 0
}
