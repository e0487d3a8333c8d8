/*
 * Passes only Response objects whose type field equals 11.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.Response

import io.reactivex.functions.Predicate

internal object ResponseCode11Filter : Predicate<Response> {

    override fun test(it: Response) = it.type == 11

}
