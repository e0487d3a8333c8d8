/*
 * Host hooks for the login lifecycle: start, success with a LoginResult, error with a code and
 * throwable, cancel and finish. The context may be null in every call.
 */
package com.youzan.mobile.zanlogin.api

import android.content.Context
import com.youzan.mobile.account.model.login.LoginResult

/**
 * Account LoginCallback
 */
interface LoginCallback {
    fun onLoginStart(context: Context?)
    fun onLoginSuccess(context: Context?, loginResult: LoginResult)
    fun onLoginError(context: Context?, code: Int, trowable: Throwable)
    fun onLoginCancel(context: Context?)
    fun onLoginFinish(context: Context?)
}
