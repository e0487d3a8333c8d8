/*
 * Gson-mapped body for the account lookup, with the account model under response.account next to
 * the fields inherited from BaseResponse.
 */
package com.youzan.mobile.account.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.account.model.AccountInfoModel;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * 零售端账户接口的ResponseModel
 */
public class AccountInfoResponse extends BaseResponse {

    @SerializedName("response")
    public Response response;

    public class Response {
        @SerializedName("account")
        public AccountInfoModel account;
    }
}
