/*
 * Retrofit interface for the category gateway. It lists the child categories under a parent id and
 * fetches one leaf category by id. Both are form-encoded POSTs that return RxJava 1 Observables of
 * wrapped responses.
 */
package com.youzan.mobile.biz.retail.http.retrofit

import com.youzan.mobile.biz.retail.http.dto.category.GoodsCategoryDTO
import com.youzan.mobile.zannet.response.NetCarmenObjectResponse

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

import rx.Observable

interface CategoryService {
    /**
     * 请求子类目
     */
    @FormUrlEncoded
    @POST("youzan.retail.product.spu.category.list/1.0.0/children")
    fun queryChildCategories(
            @Field("channel") channel: Int,
            @Field("item_type") itemType: Int?,
            @Field("pid") pid: Long
    ): Observable<NetCarmenObjectResponse<List<GoodsCategoryDTO>>>

    /**
     * 获取叶子类目
     */
    @FormUrlEncoded
    @POST("youzan.retail.product.spu.category.query/1.0.0/one")
    fun queryCategoryById(
            @Field("leaf_category_id") leafCategoryId: Long
    ): Observable<NetCarmenObjectResponse<GoodsCategoryDTO>>
}
