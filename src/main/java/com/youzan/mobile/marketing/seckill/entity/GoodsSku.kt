package com.youzan.mobile.marketing.seckill.entity

import android.support.annotation.Keep

/**
 * Field names k, k_id, v and v_id must match the JSON keys as they stand.
 */
@Keep
class GoodsSku {
    var k: String? = null
    var k_id: Long = 0
    var v: String? = null
    var v_id: Long = 0
}
