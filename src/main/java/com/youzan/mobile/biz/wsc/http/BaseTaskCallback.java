/*
 * Adds three empty error hooks to JsonResultCallback. BaseTask calls onServerError for server
 * errors, and onRequestError then onRequestFailure for failed requests.
 */
package com.youzan.mobile.biz.wsc.http;

import com.youzan.metroplex.JsonResultCallback;

@Deprecated
public abstract class BaseTaskCallback<T> extends JsonResultCallback<T> {
    public void onServerError(ErrorResponse response) {
        /**
         * 此方法会将服务端返回的错误代码和错误节点传进来。
         */
    }

    /**
     * 请求错误，比如网络错误
     */
    public void onRequestError() {

    }

    public void onRequestFailure(ErrorResponse errorResponse) {
    }
}
