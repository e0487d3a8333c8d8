package com.youzan.mobile.account.error

/**
 * ```
 *     desc  : 密码错误时返回异常
 *
 * ```
 */
class PasswordErrorException(code: Int, message: String) : BaseAccountException(code, message)
