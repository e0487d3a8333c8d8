package com.youzan.pay.channel_sdk._8583;

/**
 * The MAC of a host answer does not match the one the terminal computes: the answer is not
 * trusted.
 */
public class MacException extends RuntimeException {

    public MacException(String message) {
        super(message);
    }
}
