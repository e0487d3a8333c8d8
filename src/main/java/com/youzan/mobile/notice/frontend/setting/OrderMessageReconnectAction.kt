/*
 * Wraps another action so that ZanPush reconnects first and the wrapped action runs right after
 * it.
 */
package com.youzan.mobile.notice.frontend.setting

import com.youzan.mobile.push.ZanPush

internal class OrderMessageReconnectAction(
    private val action: Function0<Unit>
) : Function0<Unit> {
    override fun invoke() {
        ZanPush.reconnectWithWrapper()
        action()
    }
}
