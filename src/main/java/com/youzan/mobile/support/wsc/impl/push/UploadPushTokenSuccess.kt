/*
 * Consumer for a token upload result that ignores the value.
 */
package com.youzan.mobile.support.wsc.impl.push

import io.reactivex.functions.Consumer

/**
 * token上传成功了
 */
internal object UploadPushTokenSuccess : Consumer<Boolean> {

    override fun accept(t: Boolean?) {
    }

}
