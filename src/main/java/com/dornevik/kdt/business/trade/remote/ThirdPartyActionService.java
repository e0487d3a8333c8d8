/*
 * Retrofit declarations for delivery actions: send, resend, cancel, cancel check, local delivery
 * check, tip info and adding tips. Each is a form-encoded POST whose body is built entirely from
 * the caller's map. The field names each endpoint expects are therefore set by the callers, and
 * Retrofit rejects a map that holds a null key or value.
 */
package com.dornevik.kdt.business.trade.remote;

import com.dornevik.kdt.business.trade.remote.response.AutoDeliveryResponse;
import com.dornevik.kdt.business.trade.remote.response.DeliveryCancelCheckResponse;
import com.dornevik.kdt.business.trade.remote.response.DeliveryTipInfoResponse;
import com.dornevik.kdt.business.trade.remote.response.LocalDeliveryCheckResponse;
import com.dornevik.kdt.medium.remote.response.CommonBooleanResponse;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface ThirdPartyActionService {

    /**
     * checkCancelDelivery posts to this same path plus a .check segment and returns a
     * DeliveryCancelCheckResponse instead of a plain boolean result.
     */
    @FormUrlEncoded
    @POST("wsc.logistics.canceldelivery/1.0.0/get")
    Observable<Response<CommonBooleanResponse>> cancelDelivery(
            @FieldMap Map<String, String> cancelDeliveryMap);

    /**
     * Unlike cancelDelivery, this answers with an AutoDeliveryResponse rather than a
     * CommonBooleanResponse.
     */
    @FormUrlEncoded
    @POST("wsc.logistics.cancelautodelivery/1.0.0/get")
    Observable<Response<AutoDeliveryResponse>> cancelAutoDelivery(
            @FieldMap Map<String, String> cancelAutoDeliveryMap);

    @FormUrlEncoded
    @POST("wsc.logistics.delivery/1.0.0/get")
    Observable<Response<CommonBooleanResponse>> delivery(
            @FieldMap Map<String, String> deliveryMap);

    @FormUrlEncoded
    @POST("wsc.logistics.canceldelivery.check/1.0.0/get")
    Observable<Response<DeliveryCancelCheckResponse>> checkCancelDelivery(
            @FieldMap Map<String, String> cancelDeliveryCheckMap);

    @FormUrlEncoded
    @POST("wsc.logistics.localdelivery/1.0.0/check")
    Observable<Response<LocalDeliveryCheckResponse>> checkLocalDelivery(
            @FieldMap Map<String, String> attributeMap
    );

    /**
     * This is the only endpoint here on version 1.0.1; the others use 1.0.0.
     */
    @FormUrlEncoded
    @POST("wsc.delivery.tipinfo/1.0.1/get")
    Observable<Response<DeliveryTipInfoResponse>> getDeliveryTipInfo(
            @FieldMap Map<String, String> attributeMap
    );

    /**
     * 云配送加小费
     */
    @FormUrlEncoded
    @POST("wsc.logistics.addtips/1.0.0/get")
    Observable<Response<CommonBooleanResponse>> addTips(@FieldMap Map<String, String> attributeMap);

    @FormUrlEncoded
    @POST("wsc.logistics.redelivery/1.0.0/get")
    Observable<Response<CommonBooleanResponse>> redelivery(@FieldMap Map<String, String> stringStringHashMap);
}
