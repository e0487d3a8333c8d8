/*
 * Retrofit declaration of a form-encoded POST that fetches an order's delivery fee as an RxJava 1
 * Observable.
 */
package com.dornevik.kdt.business.trade.remote;

import com.dornevik.kdt.business.trade.remote.response.DeliveryFeeResponse;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 运费相关api，包括配送费查询
 */
public interface DeliveryFeeService {

    /**
     * The coordinates go out under the field name pack, and a null support_hq_send_goods is left
     * out of the form.
     */
    @FormUrlEncoded
    @POST("wsc.logistics.fee/1.0.0/get")
    Observable<Response<DeliveryFeeResponse>> getDeliveryFee(
            @Field("order_no") String orderNo,
            @Field("kdt_id") long kdtId,
            @Field("pack") String latLng,
            @Field("store_id") long storeID,
            @Field("app_id") String appId,
            @Field("support_hq_send_goods") Boolean isSupportUpperShop
    );
}
