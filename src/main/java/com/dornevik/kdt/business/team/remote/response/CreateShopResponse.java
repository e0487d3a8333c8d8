/*
 * Parses the registration result, whose only field is the new kdtId string inside the response
 * object.
 */
package com.dornevik.kdt.business.team.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * @desc 注册店铺结果实体
 */
@Keep
public class CreateShopResponse extends BaseResponse {
    @Keep
    public static final class Data {
        /**
         * Read from kdt_id or kdtId, whichever the server sends.
         */
        @SerializedName(value = "kdt_id", alternate = "kdtId")
        public String kdtId;
    }

    @SerializedName("response")
    public Data response;
}
