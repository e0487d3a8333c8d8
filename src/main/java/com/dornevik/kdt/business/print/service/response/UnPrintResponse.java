/*
 * Holds a list of orders and a total count; the JSON key items is read into orderEntityList, and
 * total is matched by its field name.
 */
package com.dornevik.kdt.business.print.service.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.print.service.entity.NewOrderEntity;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

@Keep
public class UnPrintResponse extends BaseResponse {

    public Response response;

    @Keep
    public class Response {
        @SerializedName("items")
        public List<NewOrderEntity> orderEntityList;

        public int total;
    }
}
