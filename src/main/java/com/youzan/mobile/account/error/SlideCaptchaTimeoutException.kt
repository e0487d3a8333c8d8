/*
 * A SlideException subtype built with its own fixed message text.
 */
package com.youzan.mobile.account.error

class SlideCaptchaTimeoutException : SlideException("停留时间过长，请重试")
