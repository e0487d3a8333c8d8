/*
 * Connects the app to the OPPO push SDK and hands the registration ID to callers as a one-shot
 * RxJava stream of PushToken. Subscribing to open() stores the emitter in a field of this
 * singleton, reads the app key and secret from the manifest, and registers with an
 * OppoPushCallBack. The SDK later calls onRegister, which reaches the stored emitter through
 * triggerTokenEvent or triggerTokenError. Because there is one shared field, a newer subscription
 * replaces the emitter of an older one.
 */
package com.youzan.mobile.push.connection

import android.app.Application
import android.content.Context

import com.coloros.mcssdk.PushManager
import com.coloros.mcssdk.callback.PushCallback
import com.coloros.mcssdk.mode.SubscribeResult
import com.youzan.mobile.push.PushToken
import com.youzan.mobile.push.ZanPushLogger
import com.youzan.mobile.push.ext.safelyOnComplete
import com.youzan.mobile.push.ext.safelyOnError
import com.youzan.mobile.push.ext.safelyOnNext
import com.youzan.mobile.push.util.ManifestUtil

import io.reactivex.Observable
import io.reactivex.ObservableEmitter

object OppoPushConnection : PushConnection() {

    private val passway: String = "oppo"

    override fun getPassway(): String = passway

    /**
     * Emitter of the latest subscription, shared with the callback; stays null until open's
     * observable is subscribed.
     */
    private var mTokenEmitter: ObservableEmitter<PushToken>? = null

    override fun open(application: Application, initByNotification: Boolean): Observable<PushToken> {

        // The block runs on each subscription, not when open is called, so registration waits
        // until someone subscribes.
        return Observable.create { emitter ->

            mTokenEmitter = emitter
            ZanPushLogger.d("${OppoPushConnection.javaClass.simpleName}::open()")

            // Stored on the shared base-class property and read later when the PushToken is built.
            this.initByNotification = initByNotification

            // Returning without signalling leaves the subscriber waiting, with no value, error or
            // completion, when the key or secret is missing.
            val oppoAppKey = ManifestUtil.getOppoAppKey(application) ?: return@create
            val oppoAppSecret = ManifestUtil.getOppoAppSecret(application) ?: return@create

            PushManager.getInstance().register(application, oppoAppKey, oppoAppSecret, OppoPushCallBack())

        }
    }


    override fun pausePush(context: Context) {

    }

    override fun resumePush(context: Context) {

    }

    override fun close(context: Context) {

        // only unregister when a register id is present
        if (!PushManager.getInstance().getRegisterID().isNullOrEmpty()) {
            PushManager.getInstance().unRegister()
        }

    }

    internal fun triggerTokenError(error: Throwable) {
        ZanPushLogger.d("${OppoPushConnection::class.java.simpleName}::triggerTokenError(): ${error.message}")
        mTokenEmitter?.safelyOnError(error)
    }

    /**
     * Sends the token and then completes, so each subscription gets at most one token.
     */
    internal fun triggerTokenEvent(token: String) {
        mTokenEmitter?.safelyOnNext(PushToken(token, getPassway(), initByNotification))
        mTokenEmitter?.safelyOnComplete()
    }

    /**
     * Of all these callbacks, only onGetPushStatus and onRegister do anything; the rest are empty.
     */
    class OppoPushCallBack : PushCallback {
        override fun onUnRegister(responseCode: Int) {
        }

        override fun onGetNotificationStatus(responseCode: Int, status: Int) {
        }

        /**
         * Only logs. For example, status 1 logs "PUSH_STATUS_PAUSE", and any value outside 0 to 2
         * logs "unknown".
         */
        override fun onGetPushStatus(responseCode: Int, status: Int) {

            var stateString = "unknown"

            when (status) {
                0 -> {
                    stateString = "PUSH_STATUS_START"
                }
                1 -> {
                    stateString = "PUSH_STATUS_PAUSE"
                }
                2 -> {
                    stateString = "PUSH_STATUS_STOP"
                }
            }

            ZanPushLogger.d("oppo push status changed to -> responseCode: $responseCode, status: $stateString")
        }


        override fun onGetAliases(responseCode: Int, result: List<SubscribeResult>?) {

        }

        override fun onSetAliases(responseCode: Int, result: List<SubscribeResult>?) {

        }

        override fun onSetPushTime(responseCode: Int, value: String?) {

        }

        override fun onUnsetAliases(responseCode: Int, result: List<SubscribeResult>?) {

        }

        override fun onUnsetTags(responseCode: Int, result: List<SubscribeResult>?) {

        }

        override fun onGetUserAccounts(responseCode: Int, result: List<SubscribeResult>?) {

        }

        override fun onSetUserAccounts(responseCode: Int, result: List<SubscribeResult>?) {

        }

        override fun onUnsetUserAccounts(responseCode: Int, result: List<SubscribeResult>?) {

        }

        override fun onGetTags(responseCode: Int, result: List<SubscribeResult>?) {

        }

        override fun onSetTags(responseCode: Int, result: List<SubscribeResult>?) {

        }

        override fun onRegister(responseCode: Int, registerId: String?) {
            // A response code of 0 counts as success, and a null registerId becomes an empty
            // token. On any other code, the registerId is put into the error message.
            if (responseCode == 0) {
                ZanPushLogger.d("oppo push onRegister: $registerId")
                triggerTokenEvent(registerId ?: "")
            } else {
                triggerTokenError(Throwable("responsecode: $responseCode, responseMsg: $registerId"))
            }
        }
    }
}
