/*
 * Declares the Retrofit endpoints for online goods: listing, searching, shelving and deleting
 * items, editing goods and their groups, SKU names and values, delivery templates, transport mode
 * and shop settings. The wsc.app paths return Observable<Response<...>>, so the status code
 * reaches the caller, who must check it. The youzan.* paths return the Carmen wrapper body
 * directly, so the RxJava adapter turns a non-2xx status into an onError. Each Observable is cold:
 * a request is sent per subscription and nothing is sent before one. The interface keeps no state,
 * and no call here depends on another having run first.
 */
package com.youzan.mobile.biz.retail.http.retrofit

import com.youzan.mobile.biz.retail.common.http.NetCarmenItemsResponse
import com.youzan.mobile.biz.retail.common.http.NetCarmenPaginatorDataResponse
import com.youzan.mobile.biz.retail.http.dto.DeliveryTemplateItemDTO
import com.youzan.mobile.biz.retail.http.dto.OnlineAccountLevelDTO
import com.youzan.mobile.biz.retail.http.dto.OnlineAccountTagDTO
import com.youzan.mobile.biz.retail.http.dto.OnlineGoodsDetailDTO
import com.youzan.mobile.biz.retail.http.dto.OnlineGoodsGroupDTO
import com.youzan.mobile.biz.retail.http.dto.OnlineGoodsListDTO
import com.youzan.mobile.biz.retail.http.dto.OnlineSKUNameDTO
import com.youzan.mobile.biz.retail.http.dto.OnlineSKUValueDTO
import com.youzan.mobile.biz.retail.http.response.OnlineCreateGoodsResponse
import com.youzan.mobile.biz.retail.http.response.OnlineCreateGroupResponse
import com.youzan.mobile.biz.retail.vo.GoodsShopConfigResponse
import com.youzan.mobile.biz.retail.vo.TransportModeDTO
import com.youzan.mobile.biz.wsc.api.response.GetGoodsDeliveryTemplateResponse
import com.youzan.mobile.biz.wsc.api.response.GetGoodsGroupResponse
import com.youzan.mobile.biz.wsc.api.response.GetGoodsListResponse
import com.youzan.mobile.biz.wsc.api.response.GoodsGroupListResponse
import com.youzan.mobile.biz.wsc.api.response.SuccessResponse
import com.youzan.mobile.zannet.response.NetCarmenObjectResponse
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import rx.Observable

interface OnlineGoodsService {
    @GET("wsc.app.items/1.0.0/list")
    fun listGoods(
        @Query("page_size") pageSize: Int,
        @Query("page_no") pageNo: Int,
        @Query("banner") liveOrSoldOut: String?,
        @Query("q") keyword: String?,
        @Query("tag_id") groupId: String?,
        @Query("kdt_id") shopKdtId: String?
    ): Observable<Response<GetGoodsListResponse>>

    /**
     * All ids travel in one num_iids form field, so several ids have to be packed into this single
     * string by the caller.
     */
    @POST("wsc.app.items/1.0.0/delete")
    @FormUrlEncoded
    fun deleteItems(@Field("num_iids") itemIds: String): Observable<Response<SuccessResponse>>

    /**
     * Both arguments are nullable, and a null one omits its form field, so a null shopKdtId sends
     * no sub_kdt_id at all.
     */
    @POST("wsc.app.item/1.0.0/takedown")
    @FormUrlEncoded
    fun takeDownItems(
        @Field("num_iids") itemIds: String?,
        @Field("sub_kdt_id") shopKdtId: Long?
    ): Observable<Response<SuccessResponse>>

    /**
     * Unlike takeDownItems, this chain variant uses camelCase field names, and it always sends
     * subKdtIds because that argument is non-null.
     */
    @POST("wsc.app.chain.item/1.0.0/takedown")
    @FormUrlEncoded
    fun takeDownChainItems(@Field("itemIds") itemIds: String?, @Field("subKdtIds") shopKdtIds: String): Observable<Response<SuccessResponse>>

    /**
     * The counterpart of takeDownItems, but num_iids is non-null here, so it is always sent.
     */
    @POST("wsc.app.item/1.0.0/takeup")
    @FormUrlEncoded
    fun putItemsOnShelf(
        @Field("num_iids") itemIds: String,
        @Field("sub_kdt_id") shopKdtId: Long?
    ): Observable<Response<SuccessResponse>>

    /**
     * Same field names as takeDownChainItems; only the path differs.
     */
    @POST("wsc.app.chain.item/1.0.0/takeup")
    @FormUrlEncoded
    fun putChainItemsOnShelf(
        @Field("itemIds") itemIds: String?,
        @Field("subKdtIds") shopKdtIds: String
    ): Observable<Response<SuccessResponse>>

    /**
     * A null groupId drops tag_ids, while num_iids is always sent.
     */
    @POST("wsc.app.goods.group/1.0.0/updategoods")
    @FormUrlEncoded
    fun updateGroupGoods(
        @Field("tag_ids") groupId: String?,
        @Field("num_iids") itemIds: String
    ): Observable<Response<SuccessResponse>>

    /**
     * A null type omits the type query, so no type filter is applied.
     */
    @GET("wsc.app.goods.group/1.0.0/list")
    fun listGoodsGroups(
        @Query("page_size") pageSize: Int,
        @Query("page_no") pageNo: Int,
        @Query("keyword") keyword: String?,
        @Query("sub_kdtId") kdtId: String?,
        @Query("type") type: Int?,
        @Query("sub_kdtId") shopKdtId: Long?
    ): Observable<Response<GoodsGroupListResponse>>

    /**
     * The wsc.app group creation; the youzan.* equivalent is createGroup further down.
     */
    @FormUrlEncoded
    @POST("wsc.app.goods.group/1.0.0/create")
    open fun createGoodsGroup(@Field("name") groupName: String): Observable<Response<GetGoodsGroupResponse>>

    /**
     * This GET pages with pageSize and page, while pageDeliveryTemplates sends page_size and
     * page_no as form fields.
     */
    @GET("wsc.app.item.chain.deliverytemplate.list/1.0.0/get")
    fun listDeliveryTemplates(
            @Query("pageSize") pageSize: Int,
            @Query("page") pageNo: Int,
            @Query("shopKdtId") shopKdtId: Long?
    ): Observable<Response<GetGoodsDeliveryTemplateResponse>>


    /**
     * isQueryHq is form-encoded through its string form, so it is sent as true or false.
     */
    @FormUrlEncoded
    @POST("youzan.retail.product.biz.delivery.template/1.0.0/page")
    public fun pageDeliveryTemplates(
            @Field("page_size") pageSize: Int,
            @Field("page_no") pageNo: Int,
            @Field("is_query_hq") isQueryHq: Boolean
    ): Observable<NetCarmenObjectResponse<NetCarmenPaginatorDataResponse<DeliveryTemplateItemDTO>>>

    /**
     * Takes no parameters, so the request carries only what the shared client adds.
     */
    @GET("youzan.retail.trade.scrm.memberservice.accountlevels/1.0.0/get")
    fun getAccountLevels(): Observable<NetCarmenItemsResponse<List<OnlineAccountLevelDTO>>>

    @GET("youzan.retail.trade.scrm.memberservice.tags/1.0.0/get")
    fun getAccountTags(): Observable<NetCarmenItemsResponse<List<OnlineAccountTagDTO>>>

    @GET("youzan.retail.product.biz.prop.name/1.0.0/list")
    fun listSkuNames(): Observable<NetCarmenObjectResponse<List<OnlineSKUNameDTO>>>

    /**
     * The Long given as skuNameId is sent as dict_id.
     */
    @POST("youzan.retail.product.biz.prop.value/1.0.0/list")
    @FormUrlEncoded
    fun listSkuValues(@Field("dict_id") skuNameId: Long): Observable<NetCarmenObjectResponse<List<OnlineSKUValueDTO>>>

    /**
     * isDefault is an Int, not a Boolean, so it goes out as a number; a null subKdtId drops
     * sub_kdt_id.
     */
    @POST("youzan.retail.product.biz.group/1.0.0/list")
    @FormUrlEncoded
    fun listOnlineGoodsGroups(
            @Field("is_default")
            isDefault: Int,
            @Field("sub_kdt_id")
            subKdtId: String?
    ): Observable<NetCarmenObjectResponse<List<OnlineGoodsGroupDTO>>>

    /**
     * Returns a Long in the Carmen wrapper, with the same dict_id field that listSkuValues takes.
     */
    @POST("youzan.retail.product.biz.prop.value/1.0.0/add")
    @FormUrlEncoded
    fun addSkuValue(
            @Field("dict_id")
            skuNameId: Long,
            @Field("prop_value")
            value: String
    ): Observable<NetCarmenObjectResponse<Long>>

    /**
     * Returns a Long in the Carmen wrapper.
     */
    @POST("youzan.retail.product.biz.prop.name/1.0.0/add")
    @FormUrlEncoded
    fun addSkuName(@Field("prop_name") name: String): Observable<NetCarmenObjectResponse<Long>>

    /**
     * All requested keys go in the one keys query string.
     */
    @GET("youzan.shop.configs/1.0.0/get")
    fun getShopConfigs(@Query("keys") keys: String): Observable<NetCarmenObjectResponse<GoodsShopConfigResponse>>

    /**
     * Each map entry becomes one form field, with its value sent in string form. Retrofit throws
     * IllegalArgumentException for a null key or value, which the non-null types already rule out.
     */
    @POST("youzan.retail.product.biz.online/1.0.0/create")
    @FormUrlEncoded
    fun createOnlineGoods(@FieldMap map: MutableMap<String, Any>): Observable<NetCarmenObjectResponse<OnlineCreateGoodsResponse>>

    /**
     * Takes the same kind of field map as createOnlineGoods but returns only a Boolean.
     */
    @POST("youzan.retail.product.biz.online/1.0.0/update")
    @FormUrlEncoded
    fun updateOnlineGoods(@FieldMap map: MutableMap<String, Any>): Observable<NetCarmenObjectResponse<Boolean>>


    @GET("youzan.retail.product.biz.online/1.0.0/queryone")
    fun getOnlineGoodsDetail(@Query("item_id") itemId: Long): Observable<NetCarmenObjectResponse<OnlineGoodsDetailDTO>>

    /**
     * A null itemId omits item_id from the form.
     */
    @POST("youzan.retail.product.biz.online.check.delivery/1.0.0/weight")
    @FormUrlEncoded
    fun checkDeliveryWeight(@Field("item_id") itemId: Long?): Observable<NetCarmenObjectResponse<List<Long>>>

    /**
     * Returns the same DTO type as the pages from pageDeliveryTemplates.
     */
    @POST("youzan.retail.product.biz.delivery.template/1.0.0/queryone")
    @FormUrlEncoded
    fun getDeliveryTemplate(@Field("template_id") templateId: Long): Observable<NetCarmenObjectResponse<DeliveryTemplateItemDTO>>


    /**
     * All seven arguments are nullable, and each null one drops its field. For example, a call
     * with only pageNo = 1 and pageSize = 20 sends just those two fields.
     */
    @FormUrlEncoded
    @POST("youzan.retail.product.search.online.api/2.0.0/search")
    fun searchOnlineGoods(
            @Field("page_size") pageSize: Int?,
            @Field("page_no") pageNo: Int?,
            @Field("is_displays") isDisplays: String?,
            @Field("group_ids") groupIds: String?,
            @Field("show_sold_out") showSoldOut: String?,
            @Field("name_or_sku_no") nameOrSkuNo: String?,
            @Field("sub_kdt_ids_branch") subKdtIdsBranch: String?
    ): Observable<NetCarmenObjectResponse<OnlineGoodsListDTO>>

    /**
     * The value passed as subKdtId is sent under the field name warehouse_id.
     */
    @FormUrlEncoded
    @POST("youzan.retail.delivery.setting/1.0.0/query")
    fun queryTransportMode(
            @Field("warehouse_id")
            subKdtId: Long?
    ): Observable<NetCarmenObjectResponse<TransportModeDTO>>

    @FormUrlEncoded
    @POST("youzan.retail.product.biz.online/1.0.0/batchdelete")
    fun batchDeleteOnlineGoods(
            @Field("item_ids")
            itemIds: String
    ): Observable<NetCarmenObjectResponse<Boolean>>

    /**
     * sub_kdt_ids and sub_kdt_id are each dropped when null, while item_ids and display are always
     * sent.
     */
    @FormUrlEncoded
    @POST("youzan.retail.product.biz.online/1.0.0/batchupdate")
    fun batchUpdateOnlineGoods(
            @Field("item_ids")
            itemIds: String,
            @Field("display")
            displayState: Int,
            @Field("sub_kdt_ids")
            subKdtIds: String?,
            @Field("sub_kdt_id")
            subKdtId: String?
    ): Observable<NetCarmenObjectResponse<Int>>

    /**
     * Every item and group pairing travels packed in one string field.
     */
    @FormUrlEncoded
    @POST("youzan.retail.product.biz.group.update.item/1.0.0/group")
    fun updateItemGroups(
            @Field("item_id_group_ids")
            itemIdGroupIds: String
    ): Observable<NetCarmenObjectResponse<Boolean>>

    @FormUrlEncoded
    @POST("youzan.retail.product.biz.group/1.0.0/update")
    fun updateGroup(
            @Field("group_id")
            groupId: Long,
            @Field("title")
            newTitle: String
    ): Observable<NetCarmenObjectResponse<Int>>

    /**
     * This takes a read-only Map<String, String>, not the MutableMap<String, Any> that the goods
     * calls use.
     */
    @FormUrlEncoded
    @POST("youzan.retail.product.biz.group/1.0.0/create")
    fun createGroup(
            @FieldMap map:Map<String,String>
    ): Observable<NetCarmenObjectResponse<OnlineCreateGroupResponse>>

    @FormUrlEncoded
    @POST("youzan.retail.product.biz.group/1.0.0/delete")
    fun deleteGroup(
            @Field("group_id")
            groupId: Long
    ): Observable<NetCarmenObjectResponse<Int>>

    /**
     * This and getShopCenterConfigByKey hit the same path. Here the key is non-null, so it is
     * always sent.
     */
    @GET("youzan.app.shop.center.config/1.0.0/get")
    fun getShopCenterConfig(
            @Query("key")
            key: String
    ): Observable<NetCarmenObjectResponse<Boolean>>

    /**
     * A null key drops the key query, so the request goes out with no key at all.
     */
    @GET("youzan.app.shop.center.config/1.0.0/get")
    fun getShopCenterConfigByKey(
            @Query("key")
            key: String?
    ): Observable<NetCarmenObjectResponse<Boolean>>
}
