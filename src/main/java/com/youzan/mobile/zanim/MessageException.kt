/*
 * Unchecked exception that carries an integer code. The message and cause take defaults when
 * omitted.
 */
package com.youzan.mobile.zanim

class MessageException constructor(val code: Int, message: String = "Internal Error", cause: Throwable = Throwable()) : RuntimeException(message, cause)
