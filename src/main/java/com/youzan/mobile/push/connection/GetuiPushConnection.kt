package com.youzan.mobile.push.connection

import android.app.Application
import android.content.Context
import android.support.annotation.Keep
import android.text.TextUtils

import com.igexin.sdk.PushManager
import com.youzan.mobile.push.PushToken
import com.youzan.mobile.push.ZanPushLogger
import com.youzan.mobile.push.ext.safelyOnComplete
import com.youzan.mobile.push.ext.safelyOnError
import com.youzan.mobile.push.ext.safelyOnNext
import com.youzan.mobile.push.receiver.GetuiIntentService
import com.youzan.mobile.push.receiver.GetuiPushService

import io.reactivex.Observable
import io.reactivex.ObservableEmitter

/**
 * The Getui (igexin) push channel, the fallback of every device: open() starts the SDK with the
 * app's push service and intent service; the client id arrives through GetuiIntentService.
 */
@Keep
object GetuiPushConnection : PushConnection() {

    @JvmField
    val passway: String = "getui"

    override fun getPassway(): String = passway

    private var tokenEmitter: ObservableEmitter<PushToken>? = null

    override fun open(application: Application, initByNotification: Boolean): Observable<PushToken> {
        return Observable.create { emitter ->
            tokenEmitter = emitter
            ZanPushLogger.d("${GetuiPushConnection::class.java.simpleName}::open()")
            this.initByNotification = initByNotification
            val context = application.applicationContext
            PushManager.getInstance().initialize(context, GetuiPushService::class.java)
            PushManager.getInstance().registerPushIntentService(context, GetuiIntentService::class.java)
            // A client id from an earlier start is delivered at once; else it comes later
            // through triggerTokenEvent.
            val clientId = PushManager.getInstance().getClientid(context)
            if (!TextUtils.isEmpty(clientId)) {
                triggerTokenEvent(clientId)
            }
        }
    }

    /** Starts the SDK again from an activity, which some ROMs need to let its service run. */
    fun resumeConnection(context: Context) {
        PushManager.getInstance().initialize(context.applicationContext, GetuiPushService::class.java)
        PushManager.getInstance().registerPushIntentService(context.applicationContext, GetuiIntentService::class.java)
        PushManager.getInstance().turnOnPush(context.applicationContext)
    }

    override fun pausePush(context: Context) {
        PushManager.getInstance().turnOffPush(context)
    }

    override fun resumePush(context: Context) {
        PushManager.getInstance().turnOnPush(context)
    }

    override fun close(context: Context) {
        tokenEmitter = null
        ZanPushLogger.d("${GetuiPushConnection::class.java.simpleName}::close()")
        PushManager.getInstance().turnOffPush(context)
    }

    internal fun triggerTokenError(error: Throwable) {
        ZanPushLogger.d("${GetuiPushConnection::class.java.simpleName}::triggerTokenError(): ${error.message}")
        tokenEmitter?.safelyOnError(error)
    }

    internal fun triggerTokenEvent(token: String) {
        ZanPushLogger.d("Getui trigger token: $token")
        tokenEmitter?.safelyOnNext(PushToken(token, getPassway(), initByNotification))
        tokenEmitter?.safelyOnComplete()
    }
}
