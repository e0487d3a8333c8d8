/*
 * Consumer for a push-token clear result that ignores the value.
 */
package com.youzan.mobile.support.wsc.impl.push

import io.reactivex.functions.Consumer

/**
 * 清理token信息成功
 */
internal object ClearPushTokenSuccess : Consumer<Boolean> {

    override fun accept(t: Boolean?) {
    }

}
