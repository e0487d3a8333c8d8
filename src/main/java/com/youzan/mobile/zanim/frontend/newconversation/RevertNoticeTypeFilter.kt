/*
 * Keeps only notices whose noticeType equals RemoteProtocol.recallMsg; every other notice is
 * dropped from the stream.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.internal.RemoteProtocol
import com.youzan.mobile.zanim.model.notice.Notice

import io.reactivex.functions.Predicate

internal object RevertNoticeTypeFilter : Predicate<Notice> {

    override fun test(it: Notice) = it.noticeType == RemoteProtocol.recallMsg

}
