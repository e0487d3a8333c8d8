package com.dornevik.kdt.business.goods.remote;

import com.dornevik.kdt.business.goods.remote.response.AddGroupResponse;
import com.dornevik.kdt.business.goods.remote.response.RetrieveGroupsResponse;

import io.reactivex.Observable;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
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
}
