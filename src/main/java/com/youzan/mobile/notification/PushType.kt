/*
 * Defines the string keys that name push message types, kept in a companion object so Java code
 * reads them as static fields of PushType. Most are @JvmField var, so any caller can reassign them
 * at runtime; fenxiaoMessage, goodsSoldOut, systemNotice and otherNotice are const val, fixed at
 * compile time and copied into the code that uses them.
 */
package com.youzan.mobile.notification

/**
 * 消息类型
 */
class PushType {
    /**
     * Keys mix separators, such as trade.safeguard.wsc with dots and order_notice with
     * underscores, so a lookup must match each string exactly.
     */
    companion object {

        /**
         * 平台消息
         */

        @JvmField
        var messageType = "message"

        /**
         * 交易插播
         */
        @JvmField
        var orderNotice = "order_notice"

        /**
         * 账号在其他的设备
         */
        @JvmField
        var logoutNotice = "logout_notice"

        /**
         * 交易插播-爆炸新单
         */
        @JvmField
        var orderNoticeBomb = "order_notice_bomb"

        /**
         * 顾客给商家回复评价：
         */
        @JvmField
        var customerReplyOrder = "customer_reply_order"

        /**
         * 维权消息服务
         */
        @JvmField
        var tradeSafeguardWsc = "trade.safeguard.wsc"

        /**
         * 小店关闭
         */
        const val fenxiaoMessage = "fenxiao_message"


        /**
         * 商品下架
         */
        const val goodsSoldOut = "goods_sold_out"

        /**
         * 系统公告
         */
        const val systemNotice = "system_notice"

        /**
         * 其他
         */
        const val otherNotice = "other_notice"

        /**
         * APP 接收 MSGBox消息
         */
        @JvmField
        var notificationWeb = "notification.web"

        /**
         * fpp 钱包提现
         */
        @JvmField
        var withdrawNotice = "withdraw_notice"

        /**
         * 代客聊天
         */
        @JvmField
        var assistCustomerChat = "notification_assist_customer_chat"


        @JvmField
        var panamaServiceCardOperation = "panama_service_card_operation"

        /**
         * 商品审查通过
         */
        @JvmField
        var goodsAuditPassed = "goods_audit_passed"

        /**
         * 商品审查不通过
         */
        @JvmField
        var goodsAuditNotPassed = "goods_audit_not_passed"

        @JvmField
        var notificationPlatform = "notification_platform"

    }
}
