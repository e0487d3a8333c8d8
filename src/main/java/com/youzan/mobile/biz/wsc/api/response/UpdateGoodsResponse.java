/*
 * Response declares no fields, so Gson ignores the contents of the response object and keeps only
 * whether it was present.
 */
package com.youzan.mobile.biz.wsc.api.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

public class UpdateGoodsResponse extends BaseResponse{

    @SerializedName("response")
    public Response response;

    public static final class Response {

    }

}
