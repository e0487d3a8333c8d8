package com.youzan.mobile.account.error

/**
 * ```
 *     desc  :短信验证码错误./通用前端的验证接口返回的异常
 * ```
 */
class SmsErrorException(code: Int, message: String) : BaseAccountException(code, message)
