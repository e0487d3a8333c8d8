/*
 * Downcasts a Notice to RevertMessageNotice; a notice of any other subtype throws
 * ClassCastException at runtime.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.model.notice.Notice
import com.youzan.mobile.zanim.model.notice.RevertMessageNotice

import io.reactivex.functions.Function

internal object RevertNoticeCast : Function<Notice, RevertMessageNotice> {

    override fun apply(it: Notice) = it as RevertMessageNotice

}
