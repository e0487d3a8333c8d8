/*
 * Declares the Retrofit GET endpoints for the study center: workbench, favorites, recommendations,
 * topics, try-check by content id, solution search, banners, service accounts, activities and the
 * shop tag. Every call returns an Observable of the full Retrofit Response. Most list calls page
 * with page and pageSize, and several take a biz int. StudyCenterDataProvider passes
 * RequestBizType.getRequestType() as biz for the workbench list, and StudyCenterTagProvider calls
 * getShopTag.
 */
package com.youzan.mobile.studycentersdk.remote

import com.youzan.mobile.studycentersdk.remote.response.ActivityListResponse
import com.youzan.mobile.studycentersdk.remote.response.FavorListResponse
import com.youzan.mobile.studycentersdk.remote.response.RecommendListResponse
import com.youzan.mobile.studycentersdk.remote.response.ServiceAccountListResponse
import com.youzan.mobile.studycentersdk.remote.response.ShopTagResponse
import com.youzan.mobile.studycentersdk.remote.response.SolutionListResponse
import com.youzan.mobile.studycentersdk.remote.response.StudyBannerResponse
import com.youzan.mobile.studycentersdk.remote.response.TopicListResponse
import com.youzan.mobile.studycentersdk.remote.response.TryCheckResponse
import com.youzan.mobile.studycentersdk.remote.response.WorkbenchStudyResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface StudyService {

    @GET("wsc.app.study.workbench/1.0.0/list")
    fun getWorkbenchStudyList(@Query("biz") biz: Int): Observable<Response<WorkbenchStudyResponse>>

    @GET("wsc.app.mystudy.collect/1.0.0/list")
    fun getFavorList(@Query("page") page: Int, @Query("pageSize") pageSize: Int): Observable<Response<FavorListResponse>>

    /**
     * Shares its path with getRecommendListBySource, but this variant sends no sourceType.
     */
    @GET("wsc.app.study.home/1.0.0/list")
    fun getRecommendList(@Query("page") page: Int,
                         @Query("pageSize") pageSize: Int,
                         @Query("biz") biz: Int): Observable<Response<RecommendListResponse>>

    /**
     * Besides paging and biz, this call sends a type int to the topic list.
     */
    @GET("wsc.app.study.topic/1.0.0/list")
    fun getTopicList(@Query("page") page: Int,
                     @Query("pageSize") pageSize: Int,
                     @Query("type") type: Int,
                     @Query("biz") biz: Int): Observable<Response<TopicListResponse>>

    /**
     * Uses the same endpoint as getRecommendList and adds a sourceType string to the request.
     */
    @GET("wsc.app.study.home/1.0.0/list")
    fun getRecommendListBySource(@Query("page") page: Int,
                                 @Query("pageSize") pageSize: Int,
                                 @Query("sourceType") sourceType: String,
                                 @Query("biz") biz: Int): Observable<Response<RecommendListResponse>>

    @GET("wsc.app.marketing.intro.studycontent/1.0.0/get")
    fun getTryCheck(@Query("contentId") contentId: Long): Observable<Response<TryCheckResponse>>

    /**
     * The Kotlin parameter is named key, but it is sent as the searchType query value.
     */
    @GET("youzan.app.study.soultion/1.0.0/search")
    fun searchSolution(@Query("searchType") key: String): Observable<Response<SolutionListResponse>>

    @GET("wsc.app.study.banner/1.0.0/list")
    fun getBannerList(@Query("biz") biz: Int): Observable<Response<StudyBannerResponse>>

    /**
     * Pages with page and pageSize only; unlike the recommendation and activity lists, it sends no
     * biz.
     */
    @GET("wsc.app.mystudy/1.0.0/focuslist")
    fun getServiceAccountList(@Query("page") page: Int,
                              @Query("pageSize") pageSize: Int): Observable<Response<ServiceAccountListResponse>>

    @GET("wsc.app.study.activity/1.0.0/list")
    fun getActivityList(@Query("page") page: Int,
                        @Query("pageSize") pageSize: Int,
                        @Query("biz") biz: Int): Observable<Response<ActivityListResponse>>

    @GET("wsc.app.study/1.0.0/findbizbykdtid")
    fun getShopTag(): Observable<Response<ShopTagResponse>>
}
