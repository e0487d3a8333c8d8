/*
 * Parses the outcome of choosing a shop: a success flag plus the chosen Shop, which may be null.
 */
package com.dornevik.kdt.business.team.remote.response;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.team.entity.Shop;
import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class ChooseResultResponse extends BaseResponse {

    @Keep
    public static final class Data {
        @SerializedName("data")
        @Nullable
        public Shop shop;

        /**
         * Accepts either is_success or isSuccess in incoming JSON; when both appear, Gson keeps
         * the one it reads last.
         */
        @SerializedName(value = "is_success", alternate = "isSuccess")
        public boolean isSuccess;
    }

    @SerializedName("response")
    public Data response;
}
