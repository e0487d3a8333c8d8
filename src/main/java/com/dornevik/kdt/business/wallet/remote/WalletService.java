/*
 * Retrofit declarations for wallet calls: balances and summaries, paged withdrawal history, user
 * number lookup, switching the withdrawal account, applying for a withdrawal, certification, and
 * the list of banks that accept withdrawals. Write operations are form-encoded POSTs; the rest are
 * GETs whose parameters go in the query string. Every method returns an Observable of the full
 * retrofit Response.
 */
package com.dornevik.kdt.business.wallet.remote;

import com.dornevik.kdt.business.wallet.remote.response.AccountSummaryResponse;
import com.dornevik.kdt.business.wallet.remote.response.ConvertUserNoResponse;
import com.dornevik.kdt.business.wallet.remote.response.SupportBankListResponse;
import com.dornevik.kdt.business.wallet.remote.response.SwitchResponse;
import com.dornevik.kdt.business.wallet.remote.response.TeamCertifyResponse2;
import com.dornevik.kdt.business.wallet.remote.response.WalletBalanceResponce;
import com.dornevik.kdt.business.wallet.remote.response.WithDrawHistoryResponse;
import com.dornevik.kdt.medium.remote.response.CommonBooleanResponse;
import com.dornevik.kdt.medium.remote.response.CommonJsonObjectResponse;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * WalletService
 * <p>
 * 钱包相关接口
 */
public interface WalletService {
    /**
     * 获取钱包信息
     *
     * @return call
     */
    @GET("pay.account.money/1.0.0/get")
    Observable<Response<WalletBalanceResponce>> getAccountMoney();

    /**
     * 获取提现记录
     *
     * @param page   page
     * @param count  count
     * @param acctNo acctNo
     * @return call
     */
    @GET("pay.withdraw.apply.paginglist/1.0.0/get")
    Observable<Response<WithDrawHistoryResponse>> getWithdrawHistory(@Query("page") int page,
                                                                       @Query("count") int count, @Query("acct_no") String acctNo);


    /**
     * 获取用户钱包号
     *
     * @param kdtId id
     * @return Response
     */
    @GET("youzan.pay.merchant.user.userno/1.0.0/convert")
    Observable<Response<ConvertUserNoResponse>> convertUserNo(@Query("kdt_id") Long kdtId);


    /**
     * 切换提现账户
     *
     * @param partnerId   id
     * @param merchantNo  no
     * @param accountType account
     * @return response
     */
    @FormUrlEncoded
    @POST("youzan.pay.withdraw/1.0.0/switch")
    Observable<Response<SwitchResponse>> switchAccount(@Field("partner_id") String partnerId,
                                                       @Field("merchant_no") String merchantNo,
                                                       @Field("account_type") String accountType);

    /**
     * 申请提现
     *
     * @param map params
     * @return Response
     */
    @FormUrlEncoded
    @POST("pay.withdraw.apply/1.0.1/add")
    Observable<Response<CommonBooleanResponse>> applyWithdraw(@FieldMap HashMap<String, String> map);

    /**
     * Takes no parameters; the reply is parsed into the generic CommonJsonObjectResponse, as is
     * getActivityFundBottom.
     */
    @GET("wsc.shop.withdrawals.consultway/1.0.0/get")
    Observable<Response<CommonJsonObjectResponse>> getConsultWay();


    /**
     * kdtId is a boxed Long: Retrofit leaves a null query value out of the URL, so passing null
     * sends the request without kdt_id. The body is kept as a loose map in TeamCertifyResponse2.
     */
    @GET("youzan.pay.cert.teamcertification/1.0.0/get")
    Observable<Response<TeamCertifyResponse2>> getTeamCertification(@Query("kdt_id") Long kdtId);


    @GET("wsc.activity.fund.bottom/1.0.0/get")
    Observable<Response<CommonJsonObjectResponse>> getActivityFundBottom();

    /**
     * The body's response field is itself a JSON array of banks, parsed straight into
     * SupportBankListResponse.list.
     */
    @GET("pay.config.withdraw.supportbank/1.0.0/get")
    Observable<Response<SupportBankListResponse>> getSupportBankList();

    /**
     * Uses a different path from getAccountMoney but parses into the same WalletBalanceResponce
     * shape.
     */
    @GET("wsc.app.account.money/1.0.0/get")
    Observable<Response<WalletBalanceResponce>> getAppAccountMoney();

    /**
     * Same path as getAccountMoney but version 1.0.1, which is parsed into AccountSummaryResponse
     * instead of WalletBalanceResponce.
     */
    @GET("pay.account.money/1.0.1/get")
    Observable<Response<AccountSummaryResponse>> getAccountSummary();
}
