/*
 * Keeps only parsed pushes whose messageType is exactly "notice"; "notification" reaches neither
 * stream.
 */
package com.youzan.mobile.zanim.frontend.msglist.list

import com.youzan.mobile.zanim.model.Message
import io.reactivex.functions.Predicate

internal object NoticePushSourcePredicate : Predicate<Message> {
    override fun test(message: Message): Boolean {
        return message.messageType == "notice"
    }

}
