/*
 * A BaseAccountException subtype that adds no fields or behavior of its own.
 */
package com.youzan.mobile.account.error

class CaptchaErrorException(code: Int, message: String) : BaseAccountException(code, message)
