/*
 * A slide error whose fixed message is exactly the same as SlideCaptchaNetworkException's.
 */
package com.youzan.mobile.account.error

class SlideCaptchaCheckTimeoutException : SlideException("网络异常，请稍后重试") {
}
