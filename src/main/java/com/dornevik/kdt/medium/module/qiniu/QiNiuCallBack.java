package com.dornevik.kdt.medium.module.qiniu;

import com.dornevik.kdt.medium.http.ErrorResponse;
import com.google.gson.JsonObject;

/**
 * Results of a {@link QiNiuService} upload, on the main thread: one onUploadSuccess per stored
 * file, with its 1-based position; an error of the token request or of a file; onFinish when the
 * batch is over, whatever its outcome.
 */
public abstract class QiNiuCallBack {

    /**
     * A file was stored: result is the storage host's reply ({"code":0,"data":{"attachment_url":
     * ...}}), count the 1-based position of the file in the batch.
     */
    public abstract void onUploadSuccess(JsonObject result, int count);

    /**
     * The upload token could not be had; nothing was uploaded.
     */
    public void onTokenError(ErrorResponse errorResponse) {
    }

    /**
     * The token reply held no token; nothing was uploaded.
     */
    public void onNoToken(JsonObject data) {
    }

    /**
     * A file could not be stored.
     */
    public void onUploadError(ErrorResponse errorResponse) {
    }

    public void onFinish() {
    }
}
