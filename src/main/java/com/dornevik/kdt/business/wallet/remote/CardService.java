package com.dornevik.kdt.business.wallet.remote;

import com.dornevik.kdt.business.wallet.remote.response.BankListResponse;
import com.dornevik.kdt.business.wallet.remote.response.OpBankAccountResponse;
import com.dornevik.kdt.medium.remote.response.CommonBooleanResponse;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * CardService
 * 顾客银行卡相关的操作
 */
public interface CardService {

    //获取银行卡列表
    @GET("pay.customer.user.card.list/1.0.0/get")
    Observable<Response<BankListResponse>> getCardList();

    //删除银行卡
    @POST("pay.customer.user.card/1.0.0/delete")
    Observable<Response<OpBankAccountResponse>> deleteCard(@Query("card_id") String cardId,
                                                           @Query("acct_no") String accountNo);

    //添加银行卡
    @FormUrlEncoded
    @POST("pay.customer.user.card/1.0.0/add")
    Observable<Response<OpBankAccountResponse>> addCard(@FieldMap HashMap<String, String> params);


    //设置默认提现卡
    @GET("pay.customer.user.card.defaultwithdraw/1.0.0/set")
    Observable<Response<CommonBooleanResponse>> setDefaultWithdraw(@Query("card_id") String cardId,
                                                                   @Query("acct_no") String accountNo);

    //修改银行卡
    @FormUrlEncoded
    @POST("pay.customer.user.card/1.0.0/update")
    Observable<Response<OpBankAccountResponse>> updateCard(@FieldMap HashMap<String, String> params);
}
