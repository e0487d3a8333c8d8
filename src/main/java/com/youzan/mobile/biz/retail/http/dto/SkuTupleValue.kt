/*
 * Pairs a value string v with its id vId, both null by default.
 */
package com.youzan.mobile.biz.retail.http.dto

import android.support.annotation.Keep

@Keep
data class SkuTupleValue(
        var v: String? = null,
        var vId: Long? = null
)
