/*
 * Listener for an upload run of QiNiuService. Only onProgress must be implemented; the other hooks
 * do nothing by default. onProgress receives each uploaded file's response together with its
 * 1-based position in the file list.
 */
package com.youzan.mobile.education.weex.lib.qiniu;

import com.google.gson.JsonObject;
import com.youzan.mobile.education.weex.lib.qiniu.response.ErrorResponse;

public abstract class QiNiuCallBack {
    public void onStart() {
    }

    public void onResult(JsonObject result) {
    }

    public abstract void onProgress(JsonObject result, int index);

    public void onError(ErrorResponse errorResponse) {
    }

    public void onComplete() {
    }

    public void onCompleteWithError(ErrorResponse errorResponse) {
    }
}
