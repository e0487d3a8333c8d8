/*
 * Pairs a key string k with its id kId, both null by default.
 */
package com.youzan.mobile.biz.retail.http.dto

import android.support.annotation.Keep

@Keep
data class SkuTupleKey(
        var k: String? = null,
        var kId: Long? = null
)
