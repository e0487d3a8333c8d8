package com.youzan.metroplex.base;

/**
 * Handles an answer that ICheckErrorResponse found to be the server's error reply.
 */
public interface IErrorResponseHandler<R> {
    void handleErrorResponse(R response);
}
