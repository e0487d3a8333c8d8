/*
 * Hooks for the upload run of QiNiuService. Only onFileUploaded must be overridden; the other
 * hooks do nothing unless a subclass overrides them.
 */
package com.youzan.mobile.biz.wsc.module.qiniu;

import com.google.gson.JsonObject;
import com.youzan.mobile.biz.wsc.http.ErrorResponse;

public abstract class QiNiuCallBack {
    public void onStart() {

    }

    public abstract void onFileUploaded(JsonObject response, int index);

    public void onUploadFailed(ErrorResponse err) {

    }

    public void onTokenFailed(JsonObject resp) {

    }

    public void onRequestFailed(ErrorResponse errorResponse) {

    }

    public void onComplete() {

    }
}
