package com.youzan.mobile.remote.internal;

import android.text.TextUtils;

import com.youzan.mobile.remote.response.ErrorResponseException;

/**
 * Turns a request error into the text shown to the user.
 */
public final class Errors {

    private Errors() {
    }

    /**
     * The server's message; when it has none, the error code, so the user still has something to
     * report.
     */
    public static String formatMessage(ErrorResponseException e) {
        if (e == null) {
            return "";
        }
        String message = e.getMessage();
        if (!TextUtils.isEmpty(message)) {
            return message;
        }
        return "error code: " + e.code;
    }
}
