package com.youzan.pay.channel_sdk.bean;

/**
 * How a PIN entry on the PIN pad ended: confirmed, cancelled, or timed out.
 */
public enum PinInputState {
    SUCCESS,
    CANCEL,
    TIMEOUT
}
