/*
 * Asks the socket API whether a conversation is active and runs one of two callbacks on the
 * result. An ok response runs inConversationBlock; any other response runs notInConversationBlock
 * if one was given. On error the stack trace is printed and neither callback runs.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.annotation.SuppressLint

import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.ext.orDefault

object ConversationStatusManager {
    @SuppressLint("CheckResult")
    fun checkConversationStatus(
            channel: String?,
            conversationId: String,
            inConversationBlock: () -> Unit,
            notInConversationBlock: (() -> Unit)?
    ) {
        // A null channel is replaced by the key "channel" via orDefault.
        Factory.getInstance().socketApi.getConversationStatus(channel.orDefault("channel"), conversationId)
                .subscribe({
                    if (it.isOk()) {
                        inConversationBlock.invoke()
                    } else {
                        notInConversationBlock?.invoke()
                    }

                }) {
                    it.printStackTrace()
                }
    }
}
