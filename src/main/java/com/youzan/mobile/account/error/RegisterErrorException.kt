package com.youzan.mobile.account.error

/**
 * ```
 *     desc  : 注册错误异常
 * ```
 */
class RegisterErrorException(code: Int, message: String) : BaseAccountException(code, message)
