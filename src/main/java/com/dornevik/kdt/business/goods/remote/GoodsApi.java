package com.dornevik.kdt.business.goods.remote;

import com.dornevik.kdt.business.goods.remote.response.AddGroupResponse;
import com.dornevik.kdt.business.goods.remote.response.GetShopSyncWechatResponse;
import com.dornevik.kdt.business.goods.remote.response.GoodsCardColorListResponse;
import com.dornevik.kdt.business.goods.remote.response.RetrieveGroupsResponse;
import com.dornevik.kdt.business.goods.remote.response.UpdateGoodsResponse;

import io.reactivex.Observable;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Goods group calls of the older goods screens. Paging values go as strings, as the callers
 * send them; a blank keyword lists every group.
 */
public interface GoodsApi {

    @FormUrlEncoded
    @POST("kdt.itemcategories.tags/1.0.0/pageSearch")
    Observable<Response<RetrieveGroupsResponse>> retrieveGroups(@Field("page_size") String pageSize,
                                                                @Field("page_no") String pageNo,
                                                                @Field("keyword") String keyword);

    @FormUrlEncoded
    @POST("kdt.itemcategories.tag/1.0.0/add")
    Observable<Response<AddGroupResponse>> addGroup(@Field("name") String name);

    /** Whether the shop syncs goods cards to WeChat card coupons. */
    @GET("wsc.shop.status/1.0.0/get")
    Observable<Response<GetShopSyncWechatResponse>> getShopSyncWechat();

    /** The colours a WeChat card can take. */
    @GET("wsc.wechat.cardcolor/1.0.0/get")
    Observable<Response<GoodsCardColorListResponse>> getCardColorList();

    /** Puts one goods into the given groups (tag ids joined by commas); answers the updated goods. */
    @FormUrlEncoded
    @POST("kdt.item/1.0.0/update")
    Observable<Response<UpdateGoodsResponse>> updateGoods(@Field("tag_ids") String tagIds,
                                                          @Field("num_iid") String numIid);
}
