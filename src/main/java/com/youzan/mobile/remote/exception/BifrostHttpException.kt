/*
 * Exception for a failed HTTP call whose message joins the request URL with the response status
 * code and reason phrase, keeping both as fields.
 */
package com.youzan.mobile.remote.exception

import okhttp3.Request
import retrofit2.Response

class BifrostHttpException constructor(
    @Transient private val request: Request?,
    @Transient private val response: Response<*>?
) : BifrostException(buildMessage(request, response)) {

    private val code: Int = response!!.code()

    private val responseMessage: String = response!!.message()

    companion object {
        private fun buildMessage(request: Request?, response: Response<*>?): String {
            if (response == null) {
                throw NullPointerException("response == null")
            }
            if (request == null) {
                throw NullPointerException("request == null")
            }
            return request.url().toString() + " request failed, HTTP " + response.code() + " " +
                    response.message()
        }
    }
}
