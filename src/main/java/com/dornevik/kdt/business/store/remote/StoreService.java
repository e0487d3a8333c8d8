/*
 * Declares the Retrofit endpoints for store tags, the shop whitelist, multi-store inventory,
 * offline store details and offline stock updates. Each method maps one path to a typed reply
 * wrapped in an Observable of Retrofit's Response. Two of them return RxJava 1 rx.Observable, and
 * the rest return the RxJava 2 type.
 */
package com.dornevik.kdt.business.store.remote;

import com.dornevik.kdt.business.store.remote.model.GoodsTagResponse;
import com.dornevik.kdt.business.store.remote.model.InventoryResponse;
import com.dornevik.kdt.business.store.remote.model.OfflineStoreInfoResponse;
import com.dornevik.kdt.business.store.remote.model.StockResponse;
import com.dornevik.kdt.business.store.remote.model.StoreWhiteListResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * <p>
 * description: retrofit
 */

public interface StoreService {

    @POST("kdt.itemcategories.tags/1.0.0/getpage")
    @FormUrlEncoded
    Observable<Response<GoodsTagResponse>> fetchGoodsTagPage(@Field("page_size") int page_size,
                                                             @Field("page_no") int page_no, @Field("order_by") String order_by);

    @GET("youzan.shop.config.whitelist/1.0.0/query")
    Observable<Response<StoreWhiteListResponse>> queryWhiteList(@Query("key") String key);

    /**
     * Returns an RxJava 1 observable, unlike the tag, whitelist and store-detail calls. Each map
     * entry becomes one query parameter.
     */
    @GET("youzan.multistore.goods/2.0.0/gets")
    rx.Observable<Response<InventoryResponse>> queryInventory(@QueryMap Map<String, String> condition);

    @GET("kdt.offline/1.0.0/get")
    Observable<Response<OfflineStoreInfoResponse>> getOfflineStore(@Query("id") String offlineId);

    /**
     * Form-encodes each map entry as one field. Like queryInventory, it returns an RxJava 1
     * observable.
     */
    @POST("kdt.multistore.offline.goods.stock/1.0.0/update")
    @FormUrlEncoded
    rx.Observable<Response<StockResponse>> updateOfflineStock(@FieldMap Map<String, String> condition);

}
