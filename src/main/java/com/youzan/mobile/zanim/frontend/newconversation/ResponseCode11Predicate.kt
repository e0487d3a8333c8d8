/*
 * Keeps only Responses whose type field equals 11; all other types are filtered out.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.Response
import io.reactivex.functions.Predicate

private object ResponseCode11Predicate : Predicate<Response> {
    override fun test(it: Response): Boolean {
        return it.type == 11
    }
}
