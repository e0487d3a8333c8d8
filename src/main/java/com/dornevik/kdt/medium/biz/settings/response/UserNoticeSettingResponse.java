/*
 * Deprecated Gson reply model; its "response" key maps to a Response with no fields, so only
 * BaseResponse's fields carry data.
 */
package com.dornevik.kdt.medium.biz.settings.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * 用户消息提醒设置接口返回
 */

@Deprecated
@Keep
public class UserNoticeSettingResponse extends BaseResponse {

    @SerializedName("response")
    public Response response;

    public class Response {
    }

    public class Data {
    }
}
