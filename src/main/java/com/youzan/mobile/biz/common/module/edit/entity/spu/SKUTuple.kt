package com.youzan.mobile.biz.common.module.edit.entity.spu

import android.support.annotation.Keep

/**
 * 商品多规格
 */
@Keep
data class SKUTuple(
    var key: SkuTupleKey? = null,
    var values: MutableList<SkuTupleValue>? = null
)
