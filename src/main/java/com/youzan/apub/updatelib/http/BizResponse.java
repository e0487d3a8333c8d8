/*
 * Holds a numeric code, a message and a typed data payload.
 */
package com.youzan.apub.updatelib.http;

import android.support.annotation.Keep;

@Keep
public class BizResponse<T> {
    public BizResponse(T data) {
        this.data = data;
    }

    public int code;
    public T data;
    public String message;
}
