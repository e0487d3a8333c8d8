/*
 * A BaseAccountException subtype carrying only the inherited code and message.
 */
package com.youzan.mobile.account.error

class ChangePasswordErrorException(code: Int, message: String) : BaseAccountException(code, message)
