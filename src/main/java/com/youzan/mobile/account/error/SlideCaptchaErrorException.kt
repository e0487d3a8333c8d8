/*
 * A slide error with a fixed message and no numeric code.
 */
package com.youzan.mobile.account.error

class SlideCaptchaErrorException : SlideException("滑动验证码校验失败")
