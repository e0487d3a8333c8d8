package com.youzan.metroplex.base;

import com.youzan.metroplex.RequestApi;

/**
 * Sends one kind of request (a method family) for a request client.
 *
 * @param <R> the client's response type
 */
public interface IRequest<R> {
    void execute(RequestApi api, MetroResultCallback callback, IErrorResponseHandler handler,
                 RequestErrorCallback errorCallback, boolean useCache);
}
