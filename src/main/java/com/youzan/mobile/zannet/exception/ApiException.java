/*
 * Unchecked exception pairing a numeric error code with a message; ReleaseInterceptor throws it
 * for HTTP and business errors.
 */
package com.youzan.mobile.zannet.exception;

public class ApiException extends RuntimeException {
    private int code;

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
