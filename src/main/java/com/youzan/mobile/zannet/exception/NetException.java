/*
 * Unchecked exception for network errors that carries a code, an optional raw data string and an
 * optional parsed error response. Every constructor ends in the three-argument one.
 */
package com.youzan.mobile.zannet.exception;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.youzan.mobile.zannet.response.NetCarmenErrorResponse;

public class NetException extends RuntimeException {

    public int code;
    @Nullable
    public String dataString;
    @Nullable
    public NetCarmenErrorResponse errorResponse;

    public NetException(String msg, int code){
        this(msg, code, null);
    }

    public NetException(@NonNull NetCarmenErrorResponse response) {
        this(response.msg, response.code, null);
        // Set after delegation because the delegated constructor has no parameter for it;
        // dataString stays null on this path.
        errorResponse = response;
    }

    public NetException(String msg, int code, @Nullable String dataString){
        super(msg);
        this.code = code;
        this.dataString = dataString;
    }
}
