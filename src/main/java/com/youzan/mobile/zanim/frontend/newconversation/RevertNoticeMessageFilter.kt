/*
 * Keeps only messages whose messageType is exactly "notice", the same test that
 * NoticeMessageFilter applies.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.model.Message

import io.reactivex.functions.Predicate

internal object RevertNoticeMessageFilter : Predicate<Message> {

    override fun test(it: Message) = it.messageType == "notice"

}
