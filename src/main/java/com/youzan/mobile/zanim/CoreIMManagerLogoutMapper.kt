/*
 * Maps any logout response to the string "ok", ignoring its status and body. INSTANCE is a shared
 * instance.
 */
package com.youzan.mobile.zanim

import io.reactivex.functions.Function
import retrofit2.Response

internal class CoreIMManagerLogoutMapper : Function<Response<Any>, String> {
    override fun apply(it: Response<Any>): String {
        return "ok"
    }

    companion object {
        val INSTANCE = CoreIMManagerLogoutMapper()
    }
}
