/*
 * Refund settings shown via EditView.showRefundInfo; numeric fields default to zero, not null.
 */
package com.youzan.mobile.biz.common.module.edit.entity

import android.support.annotation.Keep

@Keep
class GoodsRefundEntity(
        // 是否支持退货
        var isSupportRefund:
        Int? = 0,
        // 退货时长
        var periodMillSeconds: Long? = 0,
        var refundType: Int? = 0
)
