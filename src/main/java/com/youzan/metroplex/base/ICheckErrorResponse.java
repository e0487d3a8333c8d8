package com.youzan.metroplex.base;

/**
 * Decides whether a parsed answer is the server's error reply (rather than data), so that it goes
 * to the IErrorResponseHandler instead of the result callback.
 */
public interface ICheckErrorResponse<R> {
    boolean isErrorResponse(R response);
}
