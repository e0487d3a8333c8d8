/*
 * Declares the Retrofit endpoints for ticket styles with no store id: query, delete, create and
 * update. Each returns an Observable of the raw Retrofit Response.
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

import rx.Observable;

public interface TicketService {

    @GET("youzan.ebiz.mallshop.printer.ticketstyle/1.0.0/query")
    Observable<Response<RemoteResponse<List<TicketStyleEntity>>>> queryTicketStyles();

    @FormUrlEncoded
    @POST("youzan.ebiz.mallshop.printer.ticketstyle/1.0.0/delete")
    Observable<Response<RemoteResponse<Boolean>>> deleteTicketStyle(@Field("id") long id);

    /**
     * Each map entry becomes one form field, and on this path TicketServiceImp sends the caller's
     * map unchanged.
     */
    @FormUrlEncoded
    @POST("youzan.ebiz.mallshop.printer.ticketstyle/1.0.0/create")
    Observable<Response<RemoteResponse<Integer>>> createTicketStyle(@FieldMap Map<String, String> ticketMap);

    /**
     * Update has no multi-store counterpart, so TicketServiceImp sends every update here.
     */
    @FormUrlEncoded
    @POST("youzan.ebiz.mallshop.printer.ticketstyle/1.0.0/update")
    Observable<Response<RemoteResponse<Boolean>>> updateTicketStyle(@FieldMap Map<String, String> ticketMap);
}
