package com.youzan.mobile.zanim.internal.network

/**
 * 连接状态码
 */
object ConnectionCode {

    /**
     * Passed as the code argument of onConnectStateChanged.
     */
    var successCode = 200

    var errorCode = 501

    var timeoutCode = 502

    var ioErrorCode = 503

    var securityErrorCode = 504

    var exceptionCode = 505

    var streamClosedCode = 506

    var writeErrorCode = 507

    private val reservedCode = 508

    /**
     * The server refused the login token; the client fetches a new one before it reconnects.
     */
    const val TOKEN_ERROR = 509
}
