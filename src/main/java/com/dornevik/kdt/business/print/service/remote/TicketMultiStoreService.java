/*
 * Declares the Retrofit endpoints for ticket styles that belong to one store. TicketServiceImp
 * uses them when ShopManager reports a store id, and each returns an Observable of the raw
 * Retrofit Response.
 */
package com.dornevik.kdt.business.print.service.remote;

import com.dornevik.kdt.business.print.service.entity.TicketStyleEntity;
import com.youzan.mobile.remote.response.RemoteResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Delete and query take the store id as a separate argument, but createTicketStyle does not. For
 * that call TicketServiceImp puts store_id into the map first.
 */
public interface TicketMultiStoreService {

    /**
     * 删除ticket
     * @param ticketId
     * @param storeId
     */
    @FormUrlEncoded
    @POST("youzan.ebiz.mallshop.printer.multistore.ticketstyle/1.0.0/delete")
    Observable<Response<RemoteResponse<Boolean>>> deleteTicketStyle(@Field("id") long ticketId, @Field("store_id") String storeId);

    /**
     * query ticket
     * @param storeId
     */
    @GET("youzan.ebiz.mallshop.printer.multistore.ticketstyle/1.0.0/query")
    Observable<Response<RemoteResponse<List<TicketStyleEntity>>>> queryTicketStyles(@Query("store_id") String storeId);

    /**
     * 创建多门店ticket
     * @param params ticket params
     */
    @FormUrlEncoded
    @POST("youzan.ebiz.mallshop.printer.multistore.ticketstyle/1.0.0/create")
    Observable<Response<RemoteResponse<Integer>>> createTicketStyle(@FieldMap Map<String, String> params);

}
