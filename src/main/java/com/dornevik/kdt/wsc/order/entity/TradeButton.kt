package com.dornevik.kdt.wsc.order.entity

import android.support.annotation.Keep

/**
 * 订单按钮item实体类
 */
@Keep
class TradeButton(
        /**
         * 按钮动作
         */
        var action: String = "",

        /**
         * 按钮名称
         */
        var actionTitle: String = "",

        /**
         * 按钮动作target对应Url,动作为弹窗时，内存缓存key
         */
        var actionUri: String = "",

        /**
         * 按钮颜色类型 default(默认-白底黑字) warning(主要-橙底白字) danger(危险-白底橙字)
         */
        var actionType: String = "default") {

}
