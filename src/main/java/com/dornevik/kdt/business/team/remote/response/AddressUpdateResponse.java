/*
 * Parses the result of an address update: the response object carries the record id and a success
 * flag.
 */
package com.dornevik.kdt.business.team.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * @desc 更新地址的返回
 */
@Keep
public class AddressUpdateResponse extends BaseResponse {
    @SerializedName("response")
    public AddressUpdateModel response;

    public static class AddressUpdateModel {
        @SerializedName("id")
        public long recordId;
        /**
         * A missing is_success key leaves this false.
         */
        @SerializedName("is_success")
        public boolean success;
    }
}
