/*
 * Unwraps a Retrofit Response to its parsed ConfigResponse body; body() is null for unsuccessful
 * HTTP responses, so the result can be null.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.remote.response.ConfigResponse
import io.reactivex.functions.Function
import retrofit2.Response

private object ConfigResponseExtractor : Function<Response<ConfigResponse>, ConfigResponse?> {
    override fun apply(it: Response<ConfigResponse>) = it.body()
}
