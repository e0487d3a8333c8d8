/*
 * Holds either the parsed CarmenResponse or the Throwable from HTTP.get or post. Each constructor
 * sets one and leaves the other null. A null error means success, though the success value may
 * itself be null.
 */
package com.youzan.apub.updatelib.http;

import android.support.annotation.Keep;

@Keep
public class Response<T> {

    public Response(CarmenResponse<T> success) {
        this.successResponse = success;
    }

    public Response(Throwable error) {
        this.error = error;
    }

    private Throwable error;

    private CarmenResponse<T> successResponse;

    public Throwable getError() {
        return error;
    }

    public CarmenResponse<T> getSuccessResponse() {
        return successResponse;
    }

    public void setError(Throwable error) {
        this.error = error;
    }

    public void setSuccessResponse(CarmenResponse<T> successResponse) {
        this.successResponse = successResponse;
    }
}
