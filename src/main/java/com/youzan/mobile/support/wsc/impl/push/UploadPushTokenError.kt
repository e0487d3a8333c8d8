/*
 * Consumer for a failed token upload that ignores the error.
 */
package com.youzan.mobile.support.wsc.impl.push

import io.reactivex.functions.Consumer

/**
 * token上传失败了
 */
internal object UploadPushTokenError : Consumer<Throwable> {

    override fun accept(t: Throwable?) {
    }
}
