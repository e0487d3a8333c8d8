/*
 * Logs every throwable passed to it. For a BifrostGatewayException with certain codes, it also
 * sends an in-process login broadcast that carries the error message. Other throwables and other
 * codes are only logged.
 */
package com.youzan.mobile.remote.bifrost

import android.content.Context
import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import com.youzan.mobile.remote.ZanRemoteLog
import com.youzan.mobile.remote.exception.BifrostGatewayException

open class DefaultBifrostErrorHandler(context: Context) : BifrostErrorHandler {

    private val loginAction = "com.dornevik.account.action.LOGIN"

    private val messageExtraKey = "extra_message"

    private val detailExtraKey = "extra_detail"

    private val code5001 = 5001

    private val code4201 = 4201

    private val code4202 = 4202

    private val code4203 = 4203

    private val code4204 = 4204

    private val code4205 = 4205

    private val code4206 = 4206

    /**
     * LocalBroadcastManager delivers only to receivers registered within this process.
     */
    private val broadcastManager = LocalBroadcastManager.getInstance(context)

    override fun handleError(throwable: Throwable) {
        ZanRemoteLog.logError("DefaultBifrostErrorHandler\$whenError", throwable)
        if(throwable is BifrostGatewayException){
            when(throwable.errorCode){
                // Only these five codes trigger the broadcast; 4204, 5001 and any other code fall
                // through without one.
                code4201,code4202,code4203,code4205,code4206 ->{
                    ZanRemoteLog.logError("DefaultBifrostErrorHandler error with code ${throwable.errorCode}, try login",
                        throwable)
                    broadcastManager
                        .sendBroadcast(Intent(loginAction).apply {
                            putExtra(messageExtraKey, throwable.errorMessage)
                            // Both extras carry the same errorMessage.
                            putExtra(detailExtraKey, throwable.errorMessage)
                        })
                }
            }
        }

    }
}
