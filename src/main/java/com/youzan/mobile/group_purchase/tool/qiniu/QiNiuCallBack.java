/*
 * Receives the results of a multi-file upload: implementers must handle each uploaded file's
 * response, while the error, failure and finish hooks do nothing unless overridden.
 */
package com.youzan.mobile.group_purchase.tool.qiniu;

import com.google.gson.JsonObject;
import com.youzan.mobile.group_purchase.tool.http.ErrorResponse;

public abstract class QiNiuCallBack {


    public abstract void onFileUploaded(JsonObject jsonObject, int index);

    public void onRequestError(ErrorResponse errorResponse) {

    }

    public void onFinish() {

    }

    public void onFailure(JsonObject jsonObject) {

    }

    public void onError(ErrorResponse jsonObject) {

    }


}
