/*
 * Maps the envelope's response object to a single GoodsTagEntity under its tag key; response or
 * tag is null if absent.
 */
package com.youzan.mobile.biz.wsc.api.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.biz.wsc.api.entity.GoodsTagEntity;
import com.youzan.mobile.remote.response.BaseResponse;

public class AddGroupResponse extends BaseResponse {

    @SerializedName("response")
    public Response response;

    public static final class Response {
        @SerializedName("tag")
        public GoodsTagEntity tag;

    }
}
