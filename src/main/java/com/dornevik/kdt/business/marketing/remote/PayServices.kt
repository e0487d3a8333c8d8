/*
 * Declares the peer-pay settings endpoints, using RxJava 1 Observables. Reading the settings takes
 * a pay_strategy query value. Buyer words and payer words each have add, update and delete calls,
 * and every one posts a caller-built form map, so this interface fixes no field names for them.
 */
package com.dornevik.kdt.business.marketing.remote

import com.dornevik.kdt.business.marketing.remote.response.BooleanResponse
import com.dornevik.kdt.business.marketing.remote.response.MarketingSettingItemResponse
import com.dornevik.kdt.business.marketing.remote.response.MarketingSettingPayItemResponse

import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

import rx.Observable

interface PayServices {

    /**
     * Sends pay_strategy as a query parameter, and the returned settings depend on that value.
     */
    @GET("kdt.trading.peerpay.setting/1.0.0/get")
    fun getPaySetting(@Query("pay_strategy")pay_strategy:Int)
            : Observable<Response<MarketingSettingPayItemResponse>>

    /**
     * Updating a buyer word returns the changed item, while deleteBuyerWord below returns only a
     * BooleanResponse.
     */
    @FormUrlEncoded
    @POST("kdt.trading.peerpay.setting.buyerword/1.0.0/update")
    fun updateBuyerWord(@FieldMap params: Map<String, String>)
            : Observable<Response<MarketingSettingItemResponse>>

    @FormUrlEncoded
    @POST("kdt.trading.peerpay.setting.buyerword/1.0.0/delete")
    fun deleteBuyerWord(@FieldMap params: Map<String, String>)
            : Observable<Response<BooleanResponse>>

    @FormUrlEncoded
    @POST("kdt.trading.peerpay.setting.buyerword/1.0.0/add")
    fun addBuyerWord(@FieldMap params: Map<String, String>)
            : Observable<Response<MarketingSettingItemResponse>>

    /**
     * Payer-word calls mirror the buyer-word calls but go to the payerword paths.
     */
    @FormUrlEncoded
    @POST("kdt.trading.peerpay.setting.payerword/1.0.0/add")
    fun addPayerWord(@FieldMap params: Map<String, String>)
            : Observable<Response<MarketingSettingItemResponse>>

    @FormUrlEncoded
    @POST("kdt.trading.peerpay.setting.payerword/1.0.0/update")
    fun updatePayerWord(@FieldMap params: Map<String, String>)
            : Observable<Response<MarketingSettingItemResponse>>

    @FormUrlEncoded
    @POST("kdt.trading.peerpay.setting.payerword/1.0.0/delete")
    fun deletePayerWord(@FieldMap params: Map<String, String>)
            : Observable<Response<BooleanResponse>>
}
