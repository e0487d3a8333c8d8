/*
 * Gson-mapped body for the server time call, giving the server timestamp under response in two
 * fields read from stamp_second and stamp_millisecond.
 */
package com.youzan.mobile.account.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * 服务器时间返回
 */
public class ServerTimeResponse extends BaseResponse {
    @SerializedName("response")
    public Response response;

    public class Response {
        @SerializedName("stamp_second")
        public long stampSecond;

        @SerializedName("stamp_millisecond")
        public long stampMillisecond;
    }
}
