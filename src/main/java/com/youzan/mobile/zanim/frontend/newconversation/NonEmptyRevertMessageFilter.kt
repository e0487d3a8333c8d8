/*
 * RxJava filter that passes a RevertMessageNotice only when its message is neither null nor empty,
 * as TextUtils.isEmpty checks.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.text.TextUtils

import com.youzan.mobile.zanim.model.notice.RevertMessageNotice

import io.reactivex.functions.Predicate

internal object NonEmptyRevertMessageFilter : Predicate<RevertMessageNotice> {

    override fun test(it: RevertMessageNotice) = !TextUtils.isEmpty(it.message)

}
