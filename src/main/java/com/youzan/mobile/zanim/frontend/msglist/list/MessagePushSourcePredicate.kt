/*
 * Keeps parsed pushes whose messageType is none of "notice", "notification" or "socketPush", so
 * those kinds never reach the message stream.
 */
package com.youzan.mobile.zanim.frontend.msglist.list

import com.youzan.mobile.zanim.model.Message
import io.reactivex.functions.Predicate

internal object MessagePushSourcePredicate : Predicate<Message> {
    override fun test(message: Message): Boolean {
        return message.messageType != "notice" && message.messageType != "notification" && message.messageType != "socketPush"
    }

}
