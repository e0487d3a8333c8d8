/*
 * Adapts the QQ share SDK callback to IShareCallback. Completion maps to success, cancel maps to
 * cancel, and an error maps to failure with the SDK's error code and message.
 */
package com.youzan.mobile.support.wsc.impl.share

import com.tencent.tauth.UiError
import com.youzan.mobile.support.wsc.share.IShareCallback
import com.youzan.ovulaovum.OnQQShareCallback

/**
 * QQ分享结果转发给外部回调
 */
internal class QqShareCallback : OnQQShareCallback {
    /**
     * Must be assigned before the SDK calls back. Otherwise any callback throws
     * UninitializedPropertyAccessException.
     */
    lateinit var callback: IShareCallback

    override fun onComplete(result: Any) {
        callback.onShareSuccess()
    }

    override fun onCancel() {
        callback.onShareCancel()
    }

    override fun onError(e: UiError) {
        callback.onShareFailed(e.errorCode, e.errorMessage)
    }

}
