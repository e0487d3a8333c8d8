package com.youzan.mobile.mercury.connection.result

/**
 * Outcome of a Mercury connection step (connect, auth, disconnect).
 */
open class Result(val success: Boolean, val message: String? = null)
