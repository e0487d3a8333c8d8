/*
 * A successful connection step, optionally with a note.
 */
package com.youzan.mobile.mercury.connection.result

class SuccessResult(message: String? = null) : Result(true, message)
