/*
 * Maps the JSON response object onto CustomerDetailBean in customerDetailBean;
 * FansService.getCustomerDetail returns this wrapper.
 */
package com.dornevik.kdt.business.user.remote.response;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.user.model.CustomerDetailBean;
import com.youzan.mobile.remote.response.BaseResponse;

public class CustomerDetailResponse extends BaseResponse {
    @SerializedName("response")
    public CustomerDetailBean customerDetailBean;
}
