/*
 * A code-bearing error that the login actions route straight to callback.onFailed.
 */
package com.youzan.mobile.account.error

class LoginErrorException(code: Int, message: String) : BaseAccountException(code, message)
