/*
 * Wraps the wallet home summary: the whole response object is mapped onto DashBoardFundSummary,
 * and @Keep protects the class from code shrinking.
 */
package com.dornevik.kdt.business.wallet.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.wallet.entity.DashBoardFundSummary;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * 钱包首页数据
 */
@Keep
public class AccountSummaryResponse extends BaseResponse {
    @SerializedName("response")
    public DashBoardFundSummary dashBoardFundSummary;
}
