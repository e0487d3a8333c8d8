package com.youzan.mobile.zanlogin.ui.tencent

import android.app.Activity
import android.content.Context
import com.youzan.mobile.account.model.login.OneKeyLoginResult

/**
 * The host's side of a one-key (carrier number) login.
 */
interface IOneKeyLoginCallback {

    /**
     * The login request starts; the previous session is to be cleared.
     */
    fun clearLoginInfo(context: Context)

    /**
     * One-key login can't be used here (no carrier network, check failed, user chose another
     * way); the host falls back to its other login.
     */
    fun onOneKeyUnavailable(context: Context)

    fun onOneKeyLoginSuccess(context: Context, oneKeyLoginResult: OneKeyLoginResult)

    fun onOneKeyLoginError(context: Context, errorCode: Int, throwable: Throwable)

    /**
     * The user left the one-key page for another login way; by default nothing more is done (the
     * host's login page is underneath).
     */
    fun switchToOtherLogin(activity: Activity) {
    }
}
