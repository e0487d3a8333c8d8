/*
 * Body wrapper whose "response" object maps onto a nested class with no fields, so no values are
 * read.
 */
package com.dornevik.kdt.overview.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

public class StoreMgrDashBoardDataResponse extends BaseResponse{
    @SerializedName("response")
    public Response response;

    public static class Response{


    }
}
