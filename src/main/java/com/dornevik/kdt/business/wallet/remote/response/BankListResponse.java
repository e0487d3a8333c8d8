/*
 * Body of the card list call: response.bank is a list of WithdrawalAccountEntity, the same record
 * type the card add, delete and update replies return.
 */
package com.dornevik.kdt.business.wallet.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.wallet.entity.WithdrawalAccountEntity;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

@Keep
public class BankListResponse extends BaseResponse {
    @SerializedName("response")
    public Response response;


    public class Response {
        @SerializedName("bank")
        public List<WithdrawalAccountEntity> bankAccounts;
    }
}
