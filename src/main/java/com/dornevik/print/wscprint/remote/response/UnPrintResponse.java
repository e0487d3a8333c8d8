/*
 * Response body whose nested Response holds the JSON items array as NewOrderEntity objects plus an
 * int total; BaseResponse supplies the other fields.
 */
package com.dornevik.print.wscprint.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

@Keep
public class UnPrintResponse extends BaseResponse {

    public Response response;

    @Keep
    public class Response {
        @SerializedName("items")
        public  List<NewOrderEntity> orderEntityList;
        public  int total;

    }

}
