/*
 * Checked exception for a slide captcha check timeout, always carrying the same fixed
 * network-error message.
 */
package com.youzan.mobile.account.error;

public final class SlideCaptchCheckTimeoutException extends Exception {
    public SlideCaptchCheckTimeoutException() {
        super("网络异常，请稍后重试");
    }
}
