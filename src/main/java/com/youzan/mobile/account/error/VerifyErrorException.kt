package com.youzan.mobile.account.error

/**
 * ```
 *     desc  : 验证错误
 * ```
 */
class VerifyErrorException(code: Int, message: String) : BaseAccountException(code, message)
