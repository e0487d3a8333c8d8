/*
 * Declares the member-card HTTP endpoints for Retrofit. Each method maps to a versioned path and
 * returns an RxJava Observable of the raw Retrofit Response wrapping a generic
 * CommonJsonObjectResponse, so callers see the HTTP status as well as the JSON body. Reads are GET
 * requests with query parameters, while changes to a card are form-encoded POSTs.
 */
package com.dornevik.kdt.business.cards.remote;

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
import retrofit2.http.QueryMap;

/**
 * Define all API interface for member card management
 */
public interface CardsService {

    @GET("kdt.membercard.sellingcard/1.0.0/issupport")
    Observable<Response<CommonJsonObjectResponse>> checkSellingCardSupport();

    /**
     * Paged list: page_size and page_no go into the query string as given, with no range check
     * here. getBuyLogs and getMemberCards use the same pair.
     */
    @GET("kdt.membercard.refundlogs/1.0.0/get")
    Observable<Response<CommonJsonObjectResponse>> getRefundLogs(@Query("page_size") int pageSize, @Query("page_no") int pageNo);

    @GET("kdt.membercard/1.0.0/get")
    Observable<Response<CommonJsonObjectResponse>> getMemberCard(@Query("membercard_id") long cardId);

    /**
     * Every entry of the map is sent as a form field, so the caller that builds the map decides
     * which keys the server receives.
     */
    @FormUrlEncoded
    @POST("kdt.membercard/1.0.0/delete")
    Observable<Response<CommonJsonObjectResponse>> deleteMemberCard(@FieldMap HashMap<String, String> field);

    @GET("kdt.membercard.selections/1.0.0/get")
    Observable<Response<CommonJsonObjectResponse>> getSelections();

    @GET("kdt.membercard.buylogs/1.0.0/get")
    Observable<Response<CommonJsonObjectResponse>> getBuyLogs(@Query("page_size") int pageSize, @Query("page_no") int pageNo);

    @FormUrlEncoded
    @POST("kdt.membercard/1.0.0/listing")
    Observable<Response<CommonJsonObjectResponse>> listMemberCard(@Field("membercard_id") long cardId);

    @FormUrlEncoded
    @POST("kdt.membercard/1.0.0/add")
    Observable<Response<CommonJsonObjectResponse>> addMemberCard(@FieldMap HashMap<String, String> fields);

    @GET("kdt.membercards/1.0.0/get")
    Observable<Response<CommonJsonObjectResponse>> getMemberCards(@Query("page_size") int pageSize, @Query("page_no") int pageNo);

    @FormUrlEncoded
    @POST("kdt.membercard/1.0.0/delisting")
    Observable<Response<CommonJsonObjectResponse>> delistMemberCard(@Field("membercard_id") long cardId);

    @FormUrlEncoded
    @POST("kdt.membercard/1.0.0/refund")
    Observable<Response<CommonJsonObjectResponse>> refundMemberCard(@FieldMap HashMap<String, String> fields);

    @FormUrlEncoded
    @POST("kdt.membercard/1.0.0/update")
    Observable<Response<CommonJsonObjectResponse>> updateMemberCard(@FieldMap HashMap<String, String> fields);

    /**
     * Each map entry becomes one query parameter.
     */
    @GET("kdt.membercard.stores/1.0.0/get")
    Observable<Response<CommonJsonObjectResponse>> getStores(@QueryMap HashMap<String, String> fields);

}
