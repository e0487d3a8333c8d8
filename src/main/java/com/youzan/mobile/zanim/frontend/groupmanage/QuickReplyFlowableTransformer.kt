/*
 * Turns a Maybe of raw Retrofit responses into a Maybe of their parsed bodies. It throws
 * ErrorResponseException for an HTTP failure, an empty body or a body that carries an
 * errorResponse.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

import android.content.Context

import com.youzan.mobile.remote.response.BaseResponse
import com.youzan.mobile.remote.response.ErrorResponseException

import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.MaybeTransformer
import io.reactivex.functions.Function

import retrofit2.Response

class QuickReplyFlowableTransformer<R: BaseResponse>(
        private val context: Context
) : MaybeTransformer<Response<R>, R> {
    override fun apply(upstream: Maybe<Response<R>>): MaybeSource<R> {
        return upstream.compose {
                upstream.map {
                    val body = it.body()
                    // Starts from the generic failure text with code 0, which is cleared only for
                    // a successful reply with a body whose errorResponse is null.
                    var errorMsg: String? = context.getString(com.youzan.mobile.remote.R.string.zan_remote_request_failed)
                    var errorCode = 0
                    // Example: HTTP 200 with a null body, or with an errorResponse set, throws the
                    // generic text with code 0. HTTP 404 throws its status message with code 404.
                    if (it.isSuccessful && body != null) {
                        if (body.errorResponse == null) {
                            errorMsg = null
                        }
                    } else {
                        errorMsg = it.message()
                        errorCode = it.code()
                    }
                    if (errorMsg != null) {
                        throw ErrorResponseException(errorMsg, errorCode)
                    }
                    // Any null body has already caused a throw above, so only a real body reaches
                    // downstream.
                    return@map body
                }
        }
    }
}
