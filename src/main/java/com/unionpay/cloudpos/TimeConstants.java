package com.unionpay.cloudpos;

/**
 * Timeouts (milliseconds) that the waiting device calls take, with these two special values.
 */
public interface TimeConstants {
    /** Wait until the operation ends or is cancelled. */
    int FOREVER = -1;
    /** Do not wait. */
    int IMMEDIATE = 0;
}
