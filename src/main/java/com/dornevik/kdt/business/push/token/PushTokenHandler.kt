package com.dornevik.kdt.business.push.token

import android.content.Context
import com.youzan.mobile.push.PushToken
import com.youzan.mobile.push.ZanPushLogger
import com.youzan.mobile.push.remote.PushRemoteService

/**
 * What a vendor push receiver does with the device token its SDK hands it: setToken keeps it,
 * register makes the push key of this vendor's passway ("xiaomi_abc") and uploads it;
 * reportError logs a failed registration to the push log.
 */
abstract class PushTokenHandler(private val passway: String) {

    private var token: String? = null

    fun setToken(token: String?): PushTokenHandler {
        this.token = token
        return this
    }

    fun register(context: Context) {
        val current = token
        if (current.isNullOrEmpty()) {
            reportError("$passway: no token to register")
            return
        }
        val key = PushToken(current, passway, false).buildKey()
        PushRemoteService.uploadtoken(context.applicationContext, key).subscribe(
                { ok -> ZanPushLogger.log("$passway token uploaded: $ok") },
                { error -> reportError(error.message) })
    }

    fun reportError(message: String?) {
        ZanPushLogger.log("$passway token error: $message")
    }
}
