package com.youzan.mobile.biz.common.vo

import android.support.annotation.Keep

/**
 * 一个商品和它所属分组的对应关系，批量改分组时以 JSON 列表提交
 */
@Keep
data class ItemAndGroupRelateVO(
        var goodsId: Long? = null,
        var groupIds: MutableList<Long>? = null
)
