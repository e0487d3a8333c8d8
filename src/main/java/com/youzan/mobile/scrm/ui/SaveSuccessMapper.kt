/*
 * Unwraps a Success2Response into its Success payload for an RxJava map step, and the result may
 * be null.
 */
package com.youzan.mobile.scrm.ui

import com.youzan.mobile.scrm.entity.Success
import com.youzan.mobile.scrm.entity.Success2Response

import io.reactivex.functions.Function

object SaveSuccessMapper : Function<Success2Response, Success> {

    override fun apply(it: Success2Response): Success? {
        return it.response
    }
}
