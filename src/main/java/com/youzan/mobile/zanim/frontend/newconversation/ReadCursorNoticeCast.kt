/*
 * Downcasts a Notice to MarkReadCursorNotice; a notice of any other subtype throws
 * ClassCastException, so only matching notices should reach it.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.model.notice.MarkReadCursorNotice
import com.youzan.mobile.zanim.model.notice.Notice

import io.reactivex.functions.Function

internal object ReadCursorNoticeCast : Function<Notice, MarkReadCursorNotice> {

    override fun apply(it: Notice) = it as MarkReadCursorNotice

}
