/*
 * An unchecked exception that carries an API error response. Its message is the response's msg, or
 * a fixed fallback text when msg is null or empty.
 */
package com.youzan.hotpatch.exception;

import android.text.TextUtils;

import com.youzan.hotpatch.http.ErrorResponse;

public class CarmenException extends RuntimeException {
    /**
     * 错误响应
     */
    public ErrorResponse errorResponse;

    public CarmenException(ErrorResponse errorResponse) {
        super(extractMessage(errorResponse));
        this.errorResponse = errorResponse;
    }

    /**
     * errorResponse must be non-null. Otherwise reading msg throws NullPointerException inside the
     * constructor.
     */
    private static String extractMessage(ErrorResponse errorResponse) {
        if (TextUtils.isEmpty(errorResponse.msg)) {
            return "卡门接口异常";
        } else {
            return errorResponse.msg;
        }
    }
}
