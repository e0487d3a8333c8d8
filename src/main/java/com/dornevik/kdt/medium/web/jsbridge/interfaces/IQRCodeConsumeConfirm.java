/*
 * Single no-argument hook; the implementation performs the whole request itself.
 */
package com.dornevik.kdt.medium.web.jsbridge.interfaces;

/**
 * 线下交易确认二维码核销发请求
 */
public interface IQRCodeConsumeConfirm {
    public void sendVerifyQRCodeRequest();
}
