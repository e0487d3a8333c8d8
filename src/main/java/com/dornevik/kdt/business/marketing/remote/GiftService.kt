/*
 * Declares the gift-trading settings endpoints. Unlike CouponService, it uses RxJava 1
 * Observables. Receiver words and giver words each have add, update and delete calls: add sends
 * only the text, update sends the id and text, and delete sends only the id. The whole gift
 * feature is switched on or off by parameterless GET calls that return a BooleanResponse.
 */
package com.dornevik.kdt.business.marketing.remote

import com.dornevik.kdt.business.marketing.remote.response.BooleanResponse
import com.dornevik.kdt.business.marketing.remote.response.MarketingGiftItemResponse
import com.dornevik.kdt.business.marketing.remote.response.MarketingSettingItemResponse

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

import rx.Observable

interface GiftService {

    /**
     * Fetches the current gift settings, which carry the ids that the update and delete calls
     * need.
     */
    @GET("kdt.trading.gift.setting/1.0.0/get")
    fun getGiftSetting(): Observable<Response<MarketingGiftItemResponse>>

    /**修改接口 */
    @FormUrlEncoded
    @POST("kdt.trading.gift.setting.receiverword/1.0.0/update")
    fun updateReceiverWord(@Field("id") id: Long, @Field("text") updateGiverTxt: String): Observable<Response<MarketingSettingItemResponse>>

    /**
     * Adds a receiver word, sending only the text. The server supplies the id in the returned
     * item.
     */
    @FormUrlEncoded
    @POST("kdt.trading.gift.setting.receiverword/1.0.0/add")
    fun addReceiverWord(@Field("text") updateGiverTxt: String): Observable<Response<MarketingSettingItemResponse>>

    /**
     * Disables gifting with a GET that carries no body or parameters.
     */
    @GET("kdt.trading.gift/1.0.0/disable")
    fun disableGift(): Observable<Response<BooleanResponse>>

    @FormUrlEncoded
    @POST("kdt.trading.gift.setting.receiverword/1.0.0/delete")
    fun deleteReceiverWord(@Field("id") id: Long): Observable<Response<BooleanResponse>>

    @GET("kdt.trading.gift/1.0.0/enable")
    fun enableGift(): Observable<Response<BooleanResponse>>

    /**
     * Deletes a giver word, sending only its id as a form field.
     */
    @FormUrlEncoded
    @POST("kdt.trading.gift.setting.giverword/1.0.0/delete")
    fun deleteGiverWord(@Field("id") id: Long): Observable<Response<BooleanResponse>>

    @FormUrlEncoded
    @POST("kdt.trading.gift.setting.giverword/1.0.0/update")
    fun updateGiverWord(@Field("id") id: Long, @Field("text") updateGiverTxt: String): Observable<Response<MarketingSettingItemResponse>>

    @FormUrlEncoded
    @POST("kdt.trading.gift.setting.giverword/1.0.0/add")
    fun addGiverWord(@Field("text") updateGiverTxt: String): Observable<Response<MarketingSettingItemResponse>>
}
