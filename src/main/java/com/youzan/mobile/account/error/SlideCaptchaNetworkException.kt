/*
 * A slide error that shares its fixed message with SlideCaptchaCheckTimeoutException.
 */
package com.youzan.mobile.account.error

class SlideCaptchaNetworkException : SlideException("网络异常，请稍后重试") {
}
