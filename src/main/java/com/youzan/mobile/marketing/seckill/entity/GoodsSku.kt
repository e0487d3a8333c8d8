package com.youzan.mobile.marketing.seckill.entity

import android.support.annotation.Keep
import java.io.Serializable

/**
 * Field names k, k_id, v and v_id must match the JSON keys as they stand. Serializable, so a
 * SkuInfo parcels its list of these.
 */
@Keep
class GoodsSku : Serializable {
    var k: String? = null
    var k_id: Long = 0
    var v: String? = null
    var v_id: Long = 0
}
