/*
 * Passes only pushes whose body is neither null nor empty, matching the message stream's check.
 */
package com.youzan.mobile.zanim.frontend.msglist.list

import android.text.TextUtils
import com.youzan.mobile.zanim.Response
import io.reactivex.functions.Predicate

internal object NoticePushContentPredicate : Predicate<Response> {
    override fun test(response: Response): Boolean {
        return !TextUtils.isEmpty(response.body)
    }

}
