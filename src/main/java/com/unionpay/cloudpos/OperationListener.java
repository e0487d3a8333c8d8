package com.unionpay.cloudpos;

/**
 * Receives the result of an asynchronous device operation.
 */
public interface OperationListener {

    void handleResult(OperationResult result);
}
