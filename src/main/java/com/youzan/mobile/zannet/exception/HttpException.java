/*
 * Unchecked exception with a public numeric code; the no-argument form leaves the message null and
 * the code 0.
 */
package com.youzan.mobile.zannet.exception;

public class HttpException extends RuntimeException {
    public int code;

    public HttpException(){

    }

    public HttpException(String message, int errCode){
        super(message);
        this.code = errCode;
    }
}
