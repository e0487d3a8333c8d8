/*
 * Adds three no-op error hooks to JsonResultCallback; BaseTask calls onPrepareError then
 * onErrorResponse on request failure, and onBusinessError for flagged bodies.
 */
package com.youzan.mobile.group_purchase.tool.http;

import com.youzan.metroplex.JsonResultCallback;

@Deprecated
public abstract class BaseTaskCallback <T> extends JsonResultCallback<T>{
    public void onErrorResponse(ErrorResponse status) {

    }

    public void onBusinessError(ErrorResponse status) {

    }

    public void onPrepareError() {

    }
}
