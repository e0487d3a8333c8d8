/*
 * Unchecked exception that carries only an integer upload error code; its message stays null.
 */
package com.youzan.mobile.zanuploader.http;

public class UploadErrorException extends RuntimeException {
    private int mErrorCode;

    public UploadErrorException(int errorCode) {
        this.mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
