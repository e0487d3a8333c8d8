package com.dornevik.kdt.business.verification.remote.response

import android.support.annotation.Keep

/**
 * 自提核销记录 数据模型
 */
@Keep
data class FetchSelfRecordingItem(
        var selfFetchShopName: String, //	店铺名称
        var selfFetchNo: String, //	自提单号
        var orderNo: String, //	订单编号
        var orderShopName: String, //	下单店铺名称
        var canOperateOrder: Boolean, //	订单是否可操作
        var id: Long, //	自提ID
        var verifyTime: Long, //	操作时间
        var operator: OperatorItem, //	操作人信息
        var realPay: String?, //	已支付金额
        var detailUrl: String, //	订单详情地址
        var orderItemInfos: List<OrderItem> //	订单商品列表
)
