/*
 * Lists connection lifecycle states, each with a numeric code and a mutable display message.
 */
package com.youzan.mobile.mercury.connection

enum class MercuryConnLifecycle(private val code: Int, var message: String) {
    CONNECTING(0, "连接中"),
    CONNECTED(1, "已连接"),
    AUTH_OK(2, "鉴权成功"),
    AUTH_FAIL(3, "鉴权失败"),
    DISCONNECTED(4, "未连接")
}
