package com.youzan.metroplex.base;

import com.youzan.metroplex.RequestApi;

/**
 * Hears one request: onStart before it is sent, onHeaders when the answer's headers are known,
 * onSuccess with the converted result and the HTTP status (-99 for a cached result), and onFinish
 * last, after success or failure.
 */
public abstract class MetroResultCallback<T> {

    public void onStart(RequestApi api) {
    }

    public void onHeaders(HttpHeaders headers) {
    }

    public abstract void onSuccess(T result, int statusCode);

    /** A stage of a result that arrives in parts (a file being saved); nothing by default. */
    public void onProgress(T result, int progress) {
    }

    public void onFinish() {
    }
}
