/*
 * Envelope a JSON reply is parsed into: the payload under "response" or an error under
 * "error_response". Each constructor fills one field and leaves the other null.
 */
package com.youzan.apub.updatelib.http;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CarmenResponse<T> {
    public CarmenResponse(T response) {
        this.response = response;
    }

    public CarmenResponse(ErrorResponse errorResponse) {
        this.error_response = errorResponse;
    }

    @SerializedName("response")
    public T response;

    @SerializedName("error_response")
    public ErrorResponse error_response;
}
