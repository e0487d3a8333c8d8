/*
 * Body of the supported-bank query; each element of the response array becomes a
 * WithdrawalBankInfoEntity with its transfer flags.
 */
package com.dornevik.kdt.business.wallet.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.wallet.entity.WithdrawalBankInfoEntity;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

@Keep
public class SupportBankListResponse extends BaseResponse {

    //注意格式：response 直接是列表
    @SerializedName("response")
    public List<WithdrawalBankInfoEntity> list;
}
