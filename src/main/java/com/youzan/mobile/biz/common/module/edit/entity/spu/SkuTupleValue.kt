/*
 * One entry of SKUTuple.values: a nullable v string and vId, null by default.
 */
package com.youzan.mobile.biz.common.module.edit.entity.spu

import android.support.annotation.Keep

@Keep
data class SkuTupleValue(
    var v: String? = null,
    var vId: Long? = null
)
