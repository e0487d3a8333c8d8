/*
 * Passes a Response only if its body is non-null and non-empty, as TextUtils.isEmpty checks.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.text.TextUtils

import com.youzan.mobile.zanim.Response

import io.reactivex.functions.Predicate

internal object NonEmptyRevertResponseFilter : Predicate<Response> {

    override fun test(it: Response) = !TextUtils.isEmpty(it.body)

}
