/*
 * Receives Mi Push callbacks: notification arrivals, clicks and pass-through messages go to
 * ZanPush's delegate with the Xiaomi passway, and register command outcomes become token events or
 * token errors on XiaomiPushConnection. Both onCommandResult and onReceiveRegisterResult can
 * report the same successful registration, so the token event may fire twice.
 */
package com.youzan.mobile.push.receiver

import android.content.Context
import android.support.annotation.Keep

import com.xiaomi.mipush.sdk.MiPushClient
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver
import com.youzan.mobile.push.ZanPush
import com.youzan.mobile.push.ZanPushLogger
import com.youzan.mobile.push.connection.XiaomiPushConnection

@Keep
class XiaomiPushReceiver: PushMessageReceiver() {
    override fun onCommandResult(context: Context?, commandMessage: MiPushCommandMessage?) {
        context ?: return
        commandMessage ?: return

        val command = commandMessage.command
        val arguments = commandMessage.commandArguments
        // The token is the first command argument; a null or empty argument list yields no token.
        val token = if (arguments!= null && arguments.isNotEmpty())
            arguments[0]
        else
            null

        // Only a register command with result code 0 counts here; other commands and failures are
        // ignored, unlike onReceiveRegisterResult, which reports failures.
        if (token != null && MiPushClient.COMMAND_REGISTER == command && commandMessage.resultCode == 0L) {
            XiaomiPushConnection.triggerTokenEvent(token)
        }
    }

    override fun onNotificationMessageArrived(context: Context?, pushMessage: MiPushMessage?) {
        context ?: return
        pushMessage ?: return

        ZanPush.messageProcessorDelegate?.onNotificationMessageArrived(context, pushMessage.content,
                XiaomiPushConnection.getPassway())
    }

    override fun onNotificationMessageClicked(context: Context?, pushMessage: MiPushMessage?) {
        context ?: return
        pushMessage ?: return


        ZanPush.messageProcessorDelegate?.onNotificationMessageClicked(context, pushMessage.content,
                XiaomiPushConnection.getPassway())
    }

    override fun onReceivePassThroughMessage(context: Context?, pushMessage: MiPushMessage?) {
        context ?: return
        pushMessage ?: return

        ZanPush.messageProcessorDelegate?.onReceivePassThroughMessage(context, pushMessage.content,
                XiaomiPushConnection.getPassway())
    }

    override fun onReceiveRegisterResult(context: Context?, commandMessage: MiPushCommandMessage?) {
        context ?: return
        commandMessage ?: return

        val command = commandMessage.command

        if (MiPushClient.COMMAND_REGISTER == command) {
            // The Long result code is narrowed to Int for the when; codes such as 70000002 fit
            // within the Int range.
            val errorCode = commandMessage.resultCode.toInt()
            if (errorCode != 0) {
                // Four listed codes log their own fixed message and any other non-zero code logs
                // the code and reason; in every case a token error carrying the reason follows.
                when (errorCode) {
                    70000001 -> ZanPushLogger.log("MiPush: 由于网络原因导致的push连接失败。")
                    70000002 -> ZanPushLogger.log("MiPush: push连接的认证失败。")
                    70000003 -> ZanPushLogger.log("MiPush: 客户端的发给PUSH通道的消息格式不合法。")
                    70000004 -> ZanPushLogger.log("MiPush: push内部状态错误，遇到此类错误请联系开发人员。")
                    else -> ZanPushLogger.log("MiPush: Fail register, code: ${commandMessage.resultCode}," +
                            "resason: ${commandMessage.reason}")
                }
                XiaomiPushConnection.triggerTokenError(Throwable(commandMessage.reason))
                return
            }

            val arguments = commandMessage.commandArguments
            val token = if (arguments!= null && arguments.isNotEmpty())
                arguments[0]
            else
                null

            // With code 0 but no arguments, registration ends silently, with neither a token nor
            // an error event.
            if (token != null ) {
                XiaomiPushConnection.triggerTokenEvent(token)
            }
        }
    }
}
