/*
 * Receives upload events from QiNiuService; only onFileUploaded must be implemented, the rest are
 * no-ops. When a chain ends, onAllComplete fires before any onFileError.
 */
package com.youzan.mobile.servicecentersdk.lib.qiniu;

import com.google.gson.JsonObject;
import com.youzan.mobile.servicecentersdk.lib.qiniu.response.ErrorResponse;

public abstract class QiNiuCallBack {

    public abstract void onFileUploaded(JsonObject response, int index);

    public void onFileError(ErrorResponse error) {
    }

    public void onTokenMissing(JsonObject responseBody) {
    }

    public void onAllComplete() {
    }

    public void onStart() {
    }


    public void onAllFailed(ErrorResponse error) {
    }
}
