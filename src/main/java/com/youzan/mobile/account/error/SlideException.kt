/*
 * The base for slide errors, holding a message only, unlike the coded BaseAccountException.
 */
package com.youzan.mobile.account.error

open class SlideException(message: String) : Exception(message)
