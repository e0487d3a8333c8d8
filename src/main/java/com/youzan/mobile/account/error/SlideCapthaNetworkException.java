/*
 * Checked exception for a slide captcha network failure, always carrying the same fixed
 * network-error message.
 */
package com.youzan.mobile.account.error;

public final class SlideCapthaNetworkException extends Exception {
    public SlideCapthaNetworkException() {
        super("网络异常，请稍后重试");
    }
}
