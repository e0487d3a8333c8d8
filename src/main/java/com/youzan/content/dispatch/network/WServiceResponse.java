/*
 * Reply of the generic service call. serviceResult holds the card list as JSON text under the key
 * callServiceReponse, and WServiceAsyncLoader parses it.
 */
package com.youzan.content.dispatch.network;

import com.google.gson.annotations.SerializedName;

public class WServiceResponse extends com.youzan.mobile.remote.response.BaseResponse{

    @SerializedName("response")
    public Response response;

    public static class Response{
        @SerializedName("callServiceReponse")
        public String serviceResult;
    }

}
