package com.youzan.metroplex;

/**
 * The error handed to the older task callbacks (onError, onStart, onBefore...) of Metroplex
 * requests; those callbacks only pass it on.
 */
public class MetroplexError extends Exception {

    public MetroplexError() {
        super();
    }

    public MetroplexError(String message) {
        super(message);
    }
}
