/*
 * Pulls the token string out of a Retrofit response body, and a null body makes the !! throw.
 */
package com.youzan.mobile.scrm.ui

import com.youzan.mobile.scrm.entity.TokenResponse

import io.reactivex.functions.Function

object TokenMapper : Function<retrofit2.Response<TokenResponse>, String> {

    override fun apply(it: retrofit2.Response<TokenResponse>): String {
        return it.body()!!.response.token
    }
}
