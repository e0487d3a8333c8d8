/*
 * Gson maps the reply body onto this class, and the grouped country codes sit two levels down, so
 * readers go through response and then data.
 */
package com.youzan.mobile.account.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.account.model.CountryCategoryModel;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

/**
 * Country code list grouped by first letter, under response.data.
 */
public class CountryCodeResponse extends BaseResponse {
    @SerializedName("response")
    public Response response;

    public static class Response {
        @SerializedName("data")
        public List<CountryCategoryModel> data;
    }
}
