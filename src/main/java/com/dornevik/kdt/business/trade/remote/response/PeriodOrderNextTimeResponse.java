/*
 * Gson model whose Data class declares no fields, so any content under "response" is dropped and
 * only whether the object was present is kept.
 */
package com.dornevik.kdt.business.trade.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class PeriodOrderNextTimeResponse extends BaseResponse {

    @SerializedName("response")
    public Data response;

    public static final class Data {}
}
