/*
 * Host hooks for the registration lifecycle: start, success with a RegisterResult, error with a
 * code and throwable, and cancel. Unlike login, there is no finish hook.
 */
package com.youzan.mobile.zanlogin.api

import android.content.Context
import com.youzan.mobile.account.model.login.RegisterResult

/**
 * Account Register Callback
 */
interface RegisterCallback {
    fun onRegisterStart(context: Context?)
    fun onRegisterSuccess(context: Context?, registerResult: RegisterResult)
    fun onRegisterError(context: Context?, code: Int, trowable: Throwable)
    fun onRegisterCancel(context: Context?)
}
