/*
 * Gson maps the JSON "response" key onto a WeixinSettingEntity. @Keep keeps the field names from
 * being renamed when code is shrunk.
 */
package com.dornevik.kdt.business.main.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.medium.shop.model.WeixinSettingEntity;
import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class WeixinSettingResponse extends BaseResponse {

    @SerializedName("response")
    public WeixinSettingEntity settings;
}
