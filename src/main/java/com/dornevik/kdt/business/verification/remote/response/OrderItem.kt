package com.dornevik.kdt.business.verification.remote.response

import android.support.annotation.Keep

/**
 * 订单商品
 */
@Keep
data class OrderItem(
        var feedback: Int, //	订单是否可评价
        var unitPrice: String, //	商品价格
        var itemId: String, //	商品ID
        var num: Int, //	商品数量
        var goodsImageUrl: String, //	商品图片地址
        var memo: String, //	商品备注
        var goodsName: String, //	商品名称
        var skuName: String // 商品规格
)
