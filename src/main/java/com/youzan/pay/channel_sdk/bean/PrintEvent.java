package com.youzan.pay.channel_sdk.bean;

/**
 * Posted on the EventBus when printing a sales slip has ended: whether it ended normally, and
 * which copy was printed (1 the merchant copy, another value the cardholder copy, -1 none).
 */
public class PrintEvent {
    private final boolean success;
    private final int type;

    public PrintEvent(boolean success, int type) {
        this.success = success;
        this.type = type;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getType() {
        return type;
    }
}
