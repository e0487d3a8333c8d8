package com.youzan.mobile.support.wsc.share

/**
 * Exactly one of the three callbacks is expected per share attempt.
 */
interface IShareCallback {
    /**
     * share successfully
     */
    fun onShareSuccess()

    /**
     * share failed
     */
    fun onShareFailed(code: Int, msg: String?)

    /**
     * share cancel
     */
    fun onShareCancel()
}
