package com.dornevik.kdt.medium.im

import com.youzan.mobile.zanim.config.IMNotificationCheckConfig

/**
 * 注入消息通知逻辑。
 */
class WSCIMNotificationConfig : IMNotificationCheckConfig {
    override fun getCheckKeys(): MutableList<String> {
        return mutableListOf(
                "com.dornevik.kdt.cashier",
                "com.youzan.kdt.v2",
                "com.dornevik.kdt.trade"
        )
    }

    override fun getCheckMessage(): String {
        return "com.youzan.kdt.v2"
    }
}
