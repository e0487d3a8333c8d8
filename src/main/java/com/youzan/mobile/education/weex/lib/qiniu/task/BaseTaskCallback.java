/*
 * Callback base whose three error hooks default to no-ops; BaseTask calls onFailed before
 * onRequestError when a request fails.
 */
package com.youzan.mobile.education.weex.lib.qiniu.task;

import com.youzan.metroplex.JsonResultCallback;
import com.youzan.mobile.education.weex.lib.qiniu.response.ErrorResponse;

@Deprecated
public abstract class BaseTaskCallback<T> extends JsonResultCallback<T> {

    public void onErrorResponse(ErrorResponse error) {
    }

    public void onRequestError(ErrorResponse error) {
    }

    public void onFailed() {
    }

}
