/*
 * Adds three no-op hooks to Metroplex's JSON result callback. BaseTask's error handlers call these
 * hooks. On a transport error, onRequestError runs before onFailure.
 */
package com.youzan.mobile.servicecentersdk.lib.qiniu.task;

import com.youzan.metroplex.JsonResultCallback;
import com.youzan.mobile.servicecentersdk.lib.qiniu.response.ErrorResponse;

@Deprecated
public abstract class BaseTaskCallback<T> extends JsonResultCallback<T> {

    public void onServiceError(ErrorResponse error) {
    }

    public void onRequestError() {
    }

    public void onFailure(ErrorResponse error) {

    }

}
