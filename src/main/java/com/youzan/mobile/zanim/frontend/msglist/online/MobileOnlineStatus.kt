package com.youzan.mobile.zanim.frontend.msglist.online

import java.io.Serializable

/**
 * 在线状态
 */
enum class MobileOnlineStatus(val state:Int):Serializable{
    // 挂起
    HOLD(0),
    // 在线
    ONLINE(1),
    // 忙碌
    BUSY(2)
}
