/*
 * A SlideException subtype whose fixed message reports an empty token.
 */
package com.youzan.mobile.account.error

class SlideCaptchaTokenNullException : SlideException("token 为空")
