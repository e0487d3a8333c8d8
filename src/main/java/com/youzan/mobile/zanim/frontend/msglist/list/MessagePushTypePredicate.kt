/*
 * Passes only pushes whose type equals 11, the same check the notice stream uses.
 */
package com.youzan.mobile.zanim.frontend.msglist.list

import com.youzan.mobile.zanim.Response
import io.reactivex.functions.Predicate

internal object MessagePushTypePredicate : Predicate<Response> {
    override fun test(response: Response): Boolean {
        return response.type == 11
    }

}
