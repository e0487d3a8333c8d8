package com.unionpay.cloudpos;

/**
 * The outcome of an asynchronous device operation, handed to an {@link OperationListener}.
 */
public interface OperationResult {
    /** The operation succeeded (a card was read, the PIN was confirmed). */
    int SUCCESS = 1;
    /** The operation was cancelled. */
    int CANCEL = 2;
    /** The operation failed. */
    int ERR_FAILED = -1;
    /** The operation timed out. */
    int ERR_TIMEOUT = -4;

    int getResultCode();
}
