/*
 * Gson target for replies whose response object holds a single is_success flag. After parsing,
 * callers read response.isSuccess, and response stays null if that key is absent.
 */
package com.dornevik.kdt.business.marketing.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * @desc 返回值为Bool
 */
@Keep
public class BooleanResponse extends BaseResponse {
    @SerializedName("response")
    public BooleanItem response;

    @Keep
    public class BooleanItem {
        @SerializedName("is_success")
        public boolean isSuccess;
    }
}
