/*
 * Keeps only notices whose noticeType equals RemoteProtocol.markReadCursor; all other notices are
 * dropped from the stream.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.internal.RemoteProtocol
import com.youzan.mobile.zanim.model.notice.Notice

import io.reactivex.functions.Predicate

internal object ReadCursorNoticeTypeFilter : Predicate<Notice> {

    override fun test(it: Notice) = it.noticeType == RemoteProtocol.markReadCursor

}
