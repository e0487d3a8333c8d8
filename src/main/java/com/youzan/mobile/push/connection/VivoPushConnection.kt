/*
 * Connects the app to the vivo push client and delivers its registration ID as a single PushToken.
 * Each subscription to open() stores its emitter, checks the manifest, initializes the client and
 * turns push on. It then emits straight away if a regId is already available. close turns push off
 * with the same listener, and that listener only logs result codes.
 */
package com.youzan.mobile.push.connection

import android.app.Application
import android.content.Context
import android.support.annotation.Keep
import android.text.TextUtils

import com.vivo.push.IPushActionListener
import com.vivo.push.PushClient
import com.youzan.mobile.push.PushToken
import com.youzan.mobile.push.ZanPushLogger
import com.youzan.mobile.push.ext.safelyOnComplete
import com.youzan.mobile.push.ext.safelyOnError
import com.youzan.mobile.push.ext.safelyOnNext

import io.reactivex.Observable
import io.reactivex.ObservableEmitter

@Keep
object VivoPushConnection : PushConnection() {

    private val passway: String = "vivo"

    override fun getPassway(): String = passway

    /**
     * Emitter of the latest subscription; triggerTokenEvent and triggerTokenError reach it only
     * while it is non-null.
     */
    private var tokenEmitter: ObservableEmitter<PushToken>? = null

    override fun open(application: Application, initByNotification: Boolean): Observable<PushToken> {

        return Observable.create { emitter ->

            tokenEmitter = emitter
            ZanPushLogger.d("${VivoPushConnection.javaClass.simpleName}::open()")

            this.initByNotification = initByNotification

            val instance = PushClient.getInstance(application)
            instance.checkManifest()
            instance.initialize()
            instance.turnOnPush(pushStateListener)

            val regId = instance.getRegId()
            ZanPushLogger.d("Vivo fetch token: $regId")

            // An empty regId leaves the stream open until triggerTokenEvent or triggerTokenError
            // is called.
            if (!TextUtils.isEmpty(regId)) {
                triggerTokenEvent(regId)
            }

        }

    }

    override fun pausePush(context: Context) {

    }

    override fun resumePush(context: Context) {

    }

    override fun close(context: Context) {
        val instance = PushClient.getInstance(context)
        instance.turnOffPush(pushStateListener)
    }

    internal fun triggerTokenError(error: Throwable) {
        ZanPushLogger.d("${VivoPushConnection::class.java.simpleName}::triggerTokenError(): ${error.message}")
        tokenEmitter?.safelyOnError(error)
    }

    internal fun triggerTokenEvent(token: String) {
        tokenEmitter?.safelyOnNext(PushToken(token, getPassway(), initByNotification))
        tokenEmitter?.safelyOnComplete()
    }

    /**
     * Used by both turnOnPush and turnOffPush; it only logs and never touches the token stream.
     */
    private val pushStateListener = IPushActionListener { state ->
        ZanPushLogger.d("Vivo push change to state: $state, message is : ${matchState(state)}")
    }

    /**
     * Turns a result code into log text. For example, 1003 returns its listed message, and an
     * unlisted code such as 2 falls to the else text.
     */
    private fun matchState(state: Int): String {
        return when (state) {
            0 -> "操作成功"
            1 -> "操作成功，此动作在未操作前已经设置成功。"
            101 -> "系统不支持"
            102 -> "PUSH 初始化异常，请重新初始化 PUSH。"
            10000 -> "未知异常。"
            1001 -> "一天内调用次数超标。"
            1002 -> "操作频率过快"
            1003 -> "操作超时。"
            1004 -> "应用处于黑名单。"
            1005 -> "当前 push 服务不可用。"
            else -> "未知状态"
        }
    }
}
