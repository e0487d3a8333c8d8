/*
 * Declares a Retrofit service for item, category, goods-group and shop-configuration endpoints.
 * Each method maps one relative path to an RxJava Observable that yields the raw Retrofit Response
 * wrapping a typed body. Paths resolve against the base URL of the Retrofit instance that creates
 * the service, so this interface sets no host or headers. Because the body is wrapped in Response,
 * callers get the HTTP status with the body and must check for success themselves, while transport
 * failures still arrive through onError. No method keeps state, and the calls can be made in any
 * order.
 */
package com.youzan.mobile.biz.wsc.api

import com.youzan.mobile.biz.common.api.response.ItemBooleanResponse
import com.youzan.mobile.biz.common.api.response.ItemShopConfigResponse
import com.youzan.mobile.biz.wsc.api.response.AddGroupResponse
import com.youzan.mobile.biz.wsc.api.response.CommonWhiteListResponse
import com.youzan.mobile.biz.wsc.api.response.DeleteGoodsResponse
import com.youzan.mobile.biz.wsc.api.response.GetCategoryResponse
import com.youzan.mobile.biz.wsc.api.response.GetCategoryTreeResponse
import com.youzan.mobile.biz.wsc.api.response.GetCategoryWhiteListResponse
import com.youzan.mobile.biz.wsc.api.response.GetGoodsResponse
import com.youzan.mobile.biz.wsc.api.response.GetIsHasOnlinePublishAbilityResponse
import com.youzan.mobile.biz.wsc.api.response.GetShopDeliveryResponse
import com.youzan.mobile.biz.wsc.api.response.GetShopSyncWechatResponse
import com.youzan.mobile.biz.wsc.api.response.GoodsCardColorListResponse
import com.youzan.mobile.biz.wsc.api.response.HeavyContinuedWhiteListResponse
import com.youzan.mobile.biz.wsc.api.response.GetIsHasPriceScopeAbilityResponse
import com.youzan.mobile.biz.wsc.api.response.PullOffGoodsResponse
import com.youzan.mobile.biz.wsc.api.response.PutOnGoodsResponse
import com.youzan.mobile.biz.wsc.api.response.RetrieveGroupsResponse
import com.youzan.mobile.biz.wsc.api.response.SelectSimpleGoodResponse
import com.youzan.mobile.biz.wsc.api.response.ShopGuaranteeResponse
import com.youzan.mobile.biz.wsc.api.response.SuccessResponse
import com.youzan.mobile.biz.wsc.component.categorypicker.CategoryDetailResponse
import com.youzan.mobile.biz.wsc.component.categorypicker.CategorySearchResponse
import com.youzan.mobile.biz.wsc.component.categorypicker.IntellijCategoryResponse
import com.youzan.mobile.remote.response.BaseResponse

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface WscItemRemoteApi {

    /**
     * The fixed query string in the path is sent on every call, and the method takes no parameters
     * of its own.
     */
    @GET("kdt.shop/1.0.0/get?type=android&add_status=true")
    fun getShopGuarantee(): Observable<Response<ShopGuaranteeResponse>>

    @GET("wsc.app.item/1.0.0/findcategorybyid")
    fun findCategoryById(@Query("categoryId") categoryId: Long): Observable<Response<CategoryDetailResponse>>

    @GET("wsc.item/1.0.0/get")
    fun getGoods(@Query("num_iid") numIid: Long, @Query("goods_kdt_id") subKdtId: Long?): Observable<Response<GetGoodsResponse>>

    /**
     * A null shopId drops the supplierKdtId parameter, and the request is sent with no query
     * values.
     */
    @GET("wsc.item.supplier.category.whitelist/1.0.0/get")
    fun getCategoryWhiteList(@Query("supplierKdtId") shopId: Long?): Observable<Response<GetCategoryWhiteListResponse>>

    /**
     * Form-encoded POST, so the name goes in the request body rather than in the URL.
     */
    @FormUrlEncoded
    @POST("kdt.itemcategories.tag/1.0.0/add")
    fun addGoodsGroup(@Field("name") name: String): Observable<Response<AddGroupResponse>>

    /**
     * The ids travel as one string in item_ids, so the caller decides how they are joined. page
     * and page_size pick the slice of results.
     */
    @GET("wsc.item.listbyids/1.0.0/get")
    fun getSimpleGoodsByIds(@Query("item_ids") goodsIds: String, @Query("page") page: Int, @Query("page_size") pageSize: Int): Observable<Response<SelectSimpleGoodResponse>>

    /**
     * Both values are sent as query parameters on a GET, and a null subKdtIds drops that
     * parameter.
     */
    @GET("wsc.app.item.batch/1.0.0/delete")
    fun batchDeleteGoods(@Query("goodsIds") goodsIds: String, @Query("subKdtIds") subKdtIds: Long?): Observable<Response<ItemBooleanResponse>>

    /**
     * tag_ids and num_iids are each passed as one string that the caller has already joined.
     */
    @FormUrlEncoded
    @POST("wsc.app.goods.group/1.0.0/updategoods")
    fun updateGoodsGroup(
            @Field("tag_ids") tagIds: String,
            @Field("num_iids") numIids: String
    ): Observable<Response<SuccessResponse>>

    /**
     * Paging values are passed as Strings here, while getSimpleGoodsByIds takes Ints. Retrofit
     * writes either one as text.
     */
    @FormUrlEncoded
    @POST("kdt.itemcategories.tags/1.0.0/pageSearch")
    fun searchGoodsGroups(
            @Field("page_size") pageSize: String,
            @Field("page_no") pageNo: String,
            @Field("keyword") keyword: String
    ): Observable<Response<RetrieveGroupsResponse>>

    /**
     * Uses the same paging and keyword fields as searchGoodsGroups, posted to a different path
     * with an extra numeric type field.
     */
    @FormUrlEncoded
    @POST("wsc.app.goods.group/1.0.0/list")
    fun listGoodsGroups(
            @Field("page_size") pageSize: String,
            @Field("page_no") pageNo: String,
            @Field("keyword") keyword: String,
            @Field("type") type: Long
    ): Observable<Response<RetrieveGroupsResponse>>

    @GET("youzan.app.item.shopconfig/1.0.0/get")
    fun getItemShopConfig(): Observable<Response<ItemShopConfigResponse>>

    @GET("wsc.item.category.list/1.0.0/get")
    fun getCategoryList(@Query("pid") pid: Long): Observable<Response<GetCategoryResponse>>

    /**
     * The id is posted as a form-field String, while getGoods sends num_iid as a Long query value.
     */
    @FormUrlEncoded
    @POST("kdt.item/1.0.0/delete")
    fun deleteGoods(@Field("num_iid") numIid: String): Observable<Response<DeleteGoodsResponse>>

    @GET("wsc.goods.shopdelivery/1.0.0/get")
    fun getShopDelivery(): Observable<Response<GetShopDeliveryResponse>>

    @GET("wsc.item.category.tree/1.0.0/get")
    fun getCategoryTree(@Query("categoryId") categoryId: Long): Observable<Response<GetCategoryTreeResponse>>

    @GET("wsc.item.category.intellij/1.0.0/get")
    fun searchIntellijCategory(@Query("goodsName") goodsName: String): Observable<Response<IntellijCategoryResponse>>

    @GET("youzan.app.shop.price.config/1.0.0/get")
    fun getPriceScopeAbility(): Observable<Response<GetIsHasPriceScopeAbilityResponse>>

    /**
     * Posts the same num_iid field as delistGoods, to a sibling path under kdt.item.update.
     */
    @FormUrlEncoded
    @POST("kdt.item.update/1.0.0/listing")
    fun listGoodsForOnlineSale(@Field("num_iid") numIid: String): Observable<Response<PutOnGoodsResponse>>

    /**
     * 获取同步微信状态
     */
    @GET("wsc.shop.status/1.0.0/get")
    fun getShopSyncWechat(): Observable<Response<GetShopSyncWechatResponse>>

    /**
     * Shares its path with getHeavyContinuedWhiteList. Only the key value and the response type
     * used to parse the body differ.
     */
    @GET("youzan.app.shop.center.config/1.0.0/get")
    fun getCommonWhiteList(@Query("key") key: String): Observable<Response<CommonWhiteListResponse>>

    /**
     * Takes no parameters, and the body is parsed only as the shared BaseResponse type.
     */
    @GET("wsc.app.goods.promotion/1.0.0/finish")
    fun finishPromotion(): Observable<Response<BaseResponse>>

    @GET("wsc.app.item/1.0.0/searchcategorybyname")
    fun searchCategoryByName(@Query("fuzzyName") fuzzyName: String): Observable<Response<CategorySearchResponse>>

    @GET("wsc.wechat.cardcolor/1.0.0/get")
    fun getGoodsCardColorList(): Observable<Response<GoodsCardColorListResponse>>

    @GET("youzan.app.shopcenter.shop/1.0.0/config")
    fun getOnlinePublishAbility(@Query("key") key: String): Observable<Response<GetIsHasOnlinePublishAbilityResponse>>

    /**
     * Mirrors listGoodsForOnlineSale with the same form field, posted to the delisting path.
     */
    @FormUrlEncoded
    @POST("kdt.item.update/1.0.0/delisting")
    fun delistGoods(@Field("num_iid") numIid: String): Observable<Response<PullOffGoodsResponse>>

    @GET("youzan.app.shop.center.config/1.0.0/get")
    fun getHeavyContinuedWhiteList(@Query("key") key: String): Observable<Response<HeavyContinuedWhiteListResponse>>

}
