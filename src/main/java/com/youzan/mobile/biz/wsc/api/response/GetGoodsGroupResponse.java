/*
 * Binds response.tag to a single GoodsGroupEntity. @Keep preserves the field names that Gson
 * matches, and tag stays null when the key is missing.
 */
package com.youzan.mobile.biz.wsc.api.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.biz.wsc.api.entity.GoodsGroupEntity;
import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class GetGoodsGroupResponse extends BaseResponse {
    @SerializedName("response")
    public Response response;

    public static class Response {

        @SerializedName("tag")
        public GoodsGroupEntity tag;

    }
}
