/*
 * Key of a SKUTuple: a nullable k string and kId, both null by default.
 */
package com.youzan.mobile.biz.common.module.edit.entity.spu

import android.support.annotation.Keep

@Keep
data class SkuTupleKey(
    var k: String? = null,
    var kId: Long? = null
)
