/*
 * Consumer for a failed push-token clear that ignores the error.
 */
package com.youzan.mobile.support.wsc.impl.push

import io.reactivex.functions.Consumer

/**
 * 清理推送token失败
 */
internal object ClearPushTokenError : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
    }
}
