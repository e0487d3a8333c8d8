/*
 * Keeps a Response only if TextUtils.isEmpty finds its body neither null nor zero-length.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.text.TextUtils
import com.youzan.mobile.zanim.Response
import io.reactivex.functions.Predicate

private object ReadCursorResponsePredicate : Predicate<Response> {
    override fun test(it: Response): Boolean {
        return TextUtils.isEmpty(it.body).not()
    }
}
