/*
 * A failed connection step, with an optional reason.
 */
package com.youzan.mobile.mercury.connection.result

class FailResult(message: String? = null) : Result(false, message)
