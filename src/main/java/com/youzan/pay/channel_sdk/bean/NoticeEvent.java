package com.youzan.pay.channel_sdk.bean;

/**
 * Posted on the EventBus when a payment result has been (or could not be) reported to the
 * server: the server's answer, whether it answered with success, and the payment's response code.
 */
public class NoticeEvent {
    private final String body;
    private final boolean success;
    private final String retCode;

    public NoticeEvent(String body, boolean success, String retCode) {
        this.body = body;
        this.success = success;
        this.retCode = retCode;
    }

    public String getBody() {
        return body;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getRetCode() {
        return retCode;
    }
}
