package com.youzan.metroplex.base;

import com.youzan.metroplex.RequestApi;
import com.youzan.metroplex.RequestError;

/**
 * Told when a request fails before a usable answer arrives: no connection, an HTTP error status,
 * a body that isn't the expected JSON.
 */
public abstract class RequestErrorCallback {
    public abstract void onError(RequestApi api, RequestError error);
}
