/*
 * Maps the "response" object of the customer lookup onto a CustomerInfo in data, alongside
 * whatever BaseResponse declares.
 */
package com.dornevik.kdt.business.verification.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.verification.entity.CustomerInfo;
import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class CustomerInfoResponse extends BaseResponse {

    @SerializedName("response")
    public CustomerInfo data;

}
