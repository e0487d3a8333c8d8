/*
 * Supplies the keys checked for smart notifications and the message tied to them.
 */
package com.youzan.mobile.zanim.config

/**
 * 检查是否开启智能通知的相关配置
 */
interface IMNotificationCheckConfig {
    fun getCheckKeys(): List<String>

    fun getCheckMessage(): String
}
