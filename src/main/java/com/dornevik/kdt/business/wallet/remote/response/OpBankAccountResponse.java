/*
 * Shared reply type of the card add, delete and update calls, parsing the response object into
 * WithdrawalDelEntity.
 */
package com.dornevik.kdt.business.wallet.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.wallet.entity.WithdrawalDelEntity;
import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class OpBankAccountResponse extends BaseResponse {
    @SerializedName("response")
    public WithdrawalDelEntity withdrawalDelEntity;
}
