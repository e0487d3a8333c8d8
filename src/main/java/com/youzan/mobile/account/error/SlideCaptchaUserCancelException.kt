/*
 * A SlideException subtype whose fixed message reports that the user cancelled.
 */
package com.youzan.mobile.account.error

class SlideCaptchaUserCancelException : SlideException("验证失败，用户主动取消了拼图验证码验证。")
