/*
 * Treats a JSON response as an error when its body is null, has an error_response member, or has a
 * code other than 0.
 */
package com.youzan.mobile.education.weex.lib.qiniu.task;

import com.google.gson.JsonObject;
import com.youzan.metroplex.JsonResponse;
import com.youzan.metroplex.base.ICheckErrorResponse;

class BaseTask$4 implements ICheckErrorResponse<JsonResponse> {

    @Override
    public boolean isErrorResponse(JsonResponse jsonResponse) {
        JsonObject jsonObject = jsonResponse.getJsonObject();
        // The null check comes first, so a missing body never reaches has(); for example
        // {"code":0} passes and {"code":7} fails.
        return jsonObject == null || jsonObject.has("error_response") || (jsonObject.has("code") && jsonObject.get("code").getAsInt() != 0);
    }

}
