/*
 * Wires the Xiaomi MiPush client into the token stream. Subscribing to open() stores the emitter,
 * registers with the app ID and key from the manifest, and sends MiPush logs to ZanPushLogger. It
 * then emits at once if a regId is already cached. pausePush unregisters and resumePush registers
 * again with the same manifest values, while close also drops the emitter.
 */
package com.youzan.mobile.push.connection

import android.app.Application
import android.content.Context
import android.support.annotation.Keep
import android.text.TextUtils

import com.xiaomi.channel.commonutils.logger.LoggerInterface
import com.xiaomi.mipush.sdk.Logger
import com.xiaomi.mipush.sdk.MiPushClient
import com.youzan.mobile.push.PushToken
import com.youzan.mobile.push.ZanPushLogger
import com.youzan.mobile.push.ext.safelyOnComplete
import com.youzan.mobile.push.ext.safelyOnError
import com.youzan.mobile.push.ext.safelyOnNext
import com.youzan.mobile.push.util.ManifestUtil

import io.reactivex.Observable
import io.reactivex.ObservableEmitter

@Keep
object XiaomiPushConnection : PushConnection() {

    private val passway: String = "xiaomi"

    override fun getPassway(): String = passway

    private var tokenEmitter: ObservableEmitter<PushToken>? = null

    override fun open(application: Application, initByNotification: Boolean): Observable<PushToken> {

        return Observable.create { emitter ->

            tokenEmitter = emitter
            ZanPushLogger.d("${XiaomiPushConnection.javaClass.simpleName}::open()")

            this.initByNotification = initByNotification

            val context = application.applicationContext

            // If the ID or key is missing, registerMipush returns before installing the logger,
            // but the regId check below still runs.
            registerMipush(context)

            val regId = MiPushClient.getRegId(application.applicationContext)
            // An empty regId keeps the stream open until triggerTokenEvent or triggerTokenError is
            // called.
            if (!TextUtils.isEmpty(regId)) {
                triggerTokenEvent(regId)
            }

        }
    }

    override fun pausePush(context: Context) {

        MiPushClient.unregisterPush(context)

    }

    override fun resumePush(context: Context) {

        // A missing ID or key makes resume do nothing, with no log or error.
        val appId = ManifestUtil.getXiaomiAppId(context) ?: return
        val appToken = ManifestUtil.getXiaomiAppKey(context) ?: return
        MiPushClient.registerPush(context, appId, appToken)

    }

    private fun registerMipush(appContext: Context) {

        // 小米通道初始化
        val appId = ManifestUtil.getXiaomiAppId(appContext) ?: return
        val appToken = ManifestUtil.getXiaomiAppKey(appContext) ?: return
        MiPushClient.registerPush(appContext, appId, appToken)

        // Installed after registerPush. The two-argument overload logs only the message and drops
        // the throwable.
        Logger.setLogger(appContext, object : LoggerInterface {
            override fun log(message: String?, throwable: Throwable?) {
                ZanPushLogger.d("XiaomiErrorLog: $message")
            }

            override fun log(message: String?) {
                ZanPushLogger.d("XiaomiLog: $message")
            }
        })

        ZanPushLogger.d("mipush start register")
    }

    override fun close(context: Context) {
        // Cleared first, so any trigger after close finds a null emitter and does nothing.
        tokenEmitter = null

        ZanPushLogger.d("${XiaomiPushConnection::class.java.simpleName}::close()")
        MiPushClient.unregisterPush(context)
    }


    internal fun triggerTokenError(error: Throwable) {
        ZanPushLogger.d("${XiaomiPushConnection::class.java.simpleName}::triggerTokenError(): ${error.message}")
        tokenEmitter?.safelyOnError(error)
    }

    internal fun triggerTokenEvent(token: String) {
        ZanPushLogger.d("Xiaomi trigger token: $token")

        // Next, then complete, so a subscription receives at most one token.
        tokenEmitter?.safelyOnNext(PushToken(token, getPassway(), initByNotification))
        tokenEmitter?.safelyOnComplete()
    }

}
