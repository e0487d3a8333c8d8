/*
 * Defines the callbacks that report whether a login risk check passed or failed.
 */
package com.youzan.mobile.zanlogin.ui.auth

import android.content.Context

interface AccountAuthCallback {
    /**
     *
     * 登录风险认证通过回调
     */
    fun onAuthSuccess(context: Context?)

    /**
     * 登录风险认证失败回调
     */
    fun  onAuthFailed(context: Context?, code: Int, throwable: Throwable)
}
