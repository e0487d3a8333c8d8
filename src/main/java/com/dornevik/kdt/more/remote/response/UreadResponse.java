package com.dornevik.kdt.more.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * Unread message counts of the customer-service entries; either count above zero shows the
 * new sign on the "我的客服" menu item.
 */
@Keep
public class UreadResponse extends BaseResponse {

    @SerializedName("response")
    public Response response;

    @Keep
    public static final class Response {
        @SerializedName("multi_service_msg_count")
        public int multiServiceMsgCount;

        @SerializedName("service_manager_msg_count")
        public int serviceManagerMsgCount;
    }
}
