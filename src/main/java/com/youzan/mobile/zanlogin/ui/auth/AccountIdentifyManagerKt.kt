/*
 * Sends a security certification request for a user and reports the outcome through the callback
 * held by AccountIdentifyManager. The request is asynchronous, so the return value only says
 * whether it was sent.
 */
package com.youzan.mobile.zanlogin.ui.auth

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.Log

import com.youzan.mobile.account.ZanAccount
import com.youzan.mobile.account.api.NewAccountAPI

@SuppressLint("CheckResult")
fun callAuth(context: Context?, userId: String?): Boolean {
    // Returns false with no request and no callback when userId is null or empty.
    if (userId.isNullOrEmpty()) {
        Log.e("AccountIdentifyManager", "userId isNullOrEmpty")
        return false
    }

    ZanAccount.services().getService(NewAccountAPI::class.java)
            .securityCert(userId)
            .subscribe({
                if (it.data.pass) {
                    Log.d("AccountIdentifyManager", "callAuth: success")
                    // On a pass, the calling screen is closed when it is an Activity.
                    AccountIdentifyManager.getAuthCallback()?.onAuthSuccess(context)
                    (context as? Activity)?.finish()
                } else {
                    Log.e("AccountIdentifyManager", "callAuth: failed")
                    AccountIdentifyManager.getAuthCallback()?.onAuthFailed(context, it.code, RuntimeException("auth failed"))
                }
            }) {
                Log.e("AccountIdentifyManager", "callAuth: failed: ${it.message}")
                com.youzan.mobile.zanlog.Log.error("IdentityVerifyCall", it.message)
                // A stream error is reported with code -1, and a failed check uses the response's
                // code.
                AccountIdentifyManager.getAuthCallback()?.onAuthFailed(context, -1, it)
                it.printStackTrace()
            }

    return true
}
