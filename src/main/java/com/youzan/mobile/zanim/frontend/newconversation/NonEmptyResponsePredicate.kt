/*
 * Lets a Response through only when its body is neither null nor an empty string.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.text.TextUtils
import com.youzan.mobile.zanim.Response
import io.reactivex.functions.Predicate

private object NonEmptyResponsePredicate : Predicate<Response> {
    override fun test(it: Response): Boolean {
        return TextUtils.isEmpty(it.body).not()
    }
}
