/*
 * Passes only pushes whose type equals 11, the same type the message stream accepts.
 */
package com.youzan.mobile.zanim.frontend.msglist.list

import com.youzan.mobile.zanim.Response
import io.reactivex.functions.Predicate

internal object NoticePushTypePredicate : Predicate<Response> {

    override fun test(response: Response): Boolean {
        return response.type == 11
    }

}
