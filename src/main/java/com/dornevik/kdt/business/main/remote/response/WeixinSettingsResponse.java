/*
 * Maps the JSON "response" key onto a WeixinSettingModel. Unlike WeixinSettingResponse, it has no
 * @Keep.
 */
package com.dornevik.kdt.business.main.remote.response;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.medium.shop.model.WeixinSettingModel;
import com.youzan.mobile.remote.response.BaseResponse;

public class WeixinSettingsResponse extends BaseResponse {

    @SerializedName("response")
    public WeixinSettingModel settings;
}
