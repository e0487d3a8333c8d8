/*
 * Connects the app to Meizu's Flyme push service and exposes its push ID as an RxJava Observable
 * token. open() stores the subscriber's emitter, reads the Flyme app ID and key from the manifest,
 * registers, and emits the push ID at once if one is already available. If the ID or key is
 * missing, or the push ID is empty, the stream neither emits nor ends. pausePush and resumePush
 * unregister and register again with the same credentials, and close() also clears the emitter.
 */
package com.youzan.mobile.push.connection

import android.app.Application
import android.content.Context
import android.support.annotation.Keep
import android.text.TextUtils
import android.util.Log
import com.meizu.cloud.pushsdk.PushManager
import com.youzan.mobile.push.PushToken
import com.youzan.mobile.push.ZanPushLogger
import com.youzan.mobile.push.ext.safelyOnComplete
import com.youzan.mobile.push.ext.safelyOnError
import com.youzan.mobile.push.ext.safelyOnNext
import com.youzan.mobile.push.util.ManifestUtil
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

@Keep
object MeizuPushConnection: PushConnection() {

    private val passway: String = "flyme"

    override fun getPassway(): String = passway
    /**
     * Emitter of the latest open() subscription; it is null after close(), which makes both
     * trigger methods do nothing.
     */
    private var tokenEmitter: ObservableEmitter<PushToken>? = null

    override fun close(context: Context) {
        // Cleared before unregistering so that a late token cannot reach the previous subscriber.
        tokenEmitter = null
        ZanPushLogger.log("${MeizuPushConnection::class.java.simpleName}::close()")
        val appId = ManifestUtil.getFlymeAppId(context)
        // Without both manifest values there is nothing to unregister, so the call is skipped.
        if (appId == null) return
        val appKey = ManifestUtil.getFlymeAppKey(context)
        if (appKey == null) return
        PushManager.unRegister(context, appId, appKey)
    }

    override fun open(application: Application, initByNotification: Boolean): Observable<PushToken> {
        return Observable.create<PushToken> {
            tokenEmitter = it
            ZanPushLogger.log("${MeizuPushConnection::class.java.simpleName}::open()")
            this.initByNotification = initByNotification
            val appId = ManifestUtil.getFlymeAppId(application)
            if (appId == null) return@create
            val appKey = ManifestUtil.getFlymeAppKey(application)
            if (appKey == null) return@create

            Log.i("admin", "appId = $appId, appKey = $appKey")
            PushManager.register(application, appId, appKey)
            // Read right after register. When it is empty, open() returns without emitting, and
            // the token can reach the subscriber only later through triggerTokenEvent.
            val pushId = PushManager.getPushId(application.applicationContext)
            ZanPushLogger.log("Meizu fetch token: $pushId")
            if (TextUtils.isEmpty(pushId)) return@create
            triggerTokenEvent(pushId)
        }
    }

    /**
     * Pausing is a full unregister, so resumePush registers again instead of just re-enabling
     * delivery.
     */
    override fun pausePush(context: Context) {
        val applicationId = ManifestUtil.getFlymeAppId(context)
        if (applicationId == null) return
        val appKey = ManifestUtil.getFlymeAppKey(context)
        if (appKey == null) return

        PushManager.unRegister(context, applicationId, appKey)
    }

    override fun resumePush(context: Context) {
        val applicationId = ManifestUtil.getFlymeAppId(context)
        if (applicationId == null) return
        val appKey = ManifestUtil.getFlymeAppKey(context)
        if (appKey == null) return

        PushManager.register(context, applicationId, appKey)
    }

    /**
     * Ends the open() stream with the error if a subscriber is still attached; nothing in this
     * file calls it.
     */
    internal fun triggerTokenError(error: Throwable) {
        ZanPushLogger.log("${MeizuPushConnection::class.java.simpleName}::triggerTokenError(): ${error.message}")
        tokenEmitter?.safelyOnError(error)
    }

    /**
     * Emits the token with the stored initByNotification flag and then completes, so each open()
     * delivers at most one token.
     */
    internal fun triggerTokenEvent(token: String) {
        tokenEmitter?.safelyOnNext(PushToken(token, passway, initByNotification))
        tokenEmitter?.safelyOnComplete()
    }
}
