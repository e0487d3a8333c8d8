package com.youzan.mobile.remote.response

/**
 * A failed request: the server's (or a local) message and its error code.
 */
class ErrorResponseException @JvmOverloads constructor(
        message: String?,
        @JvmField val code: Int,
        cause: Throwable? = null
) : RuntimeException(message, cause)
