package com.youzan.mobile.account.error

/**
 * ```
 *     desc  : 帐号登陆相关异常基类
 *
 * ```
 */
open class BaseAccountException(val code: Int, message: String) : Exception(message)
