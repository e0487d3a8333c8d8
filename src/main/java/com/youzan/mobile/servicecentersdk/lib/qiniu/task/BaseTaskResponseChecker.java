/*
 * Flags a JSON response as an error when its object is null, contains "error_response", or has a
 * nonzero "code". For example, {"code":0} passes and {"code":3} is flagged.
 */
package com.youzan.mobile.servicecentersdk.lib.qiniu.task;

import com.google.gson.JsonObject;
import com.youzan.metroplex.JsonResponse;
import com.youzan.metroplex.base.ICheckErrorResponse;

class BaseTaskResponseChecker implements ICheckErrorResponse<JsonResponse> {

    @Override
    public boolean isErrorResponse(JsonResponse response) {
        JsonObject object = response.getJsonObject();
        return object == null
                || object.has("error_response")
                || (object.has("code") && object.get("code").getAsInt() != 0);
    }
}
