/*
 * Retrofit declarations for the home-screen requests. Each method returns an Observable of the raw
 * Retrofit Response, so callers see the HTTP status as well as the parsed body type named in the
 * generic. The three overview-data methods call the same path and differ only in their query
 * parameter. Retrofit leaves out a @Query parameter whose value is null, so a null storeId or
 * dataKeys sends the same request as getOverviewData.
 */
package com.dornevik.kdt.overview.remote;

import com.dornevik.kdt.overview.remote.response.BusinessProfileStatusResponse;
import com.dornevik.kdt.overview.remote.response.DashBoardDataResponse;
import com.dornevik.kdt.overview.remote.response.EmergencyResponse;
import com.dornevik.kdt.overview.remote.response.OverviewDataResponse;
import com.dornevik.kdt.overview.remote.response.ShopHomepageBannerResponse;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 首页接口定义
 */

public interface OverviewService {

    /**
     * 获取当前紧急公告
     */
    @GET("kdt.notice.emergency/1.0.0/get")
    Observable<Response<EmergencyResponse>> getEmergencyNotice(
            @Query("key") String key);

    /**
     * This is the only method here returning an RxJava 1 Observable, so the Retrofit instance that
     * builds this service needs call adapters for both RxJava versions.
     */
    @Deprecated
    @GET("wsc.shop.dashboard/1.0.0/get")
    rx.Observable<Response<DashBoardDataResponse>> getDashboardData(@Query("store_id") String storeId);

    /**
     * 获取全部数据
     */
    @GET("wsc.app.overviewdata.data/1.0.0/get")
    Observable<Response<OverviewDataResponse>> getOverviewData();

    /**
     * Tags: 新版本数据接口
     * 按门店获取全部数据
     */
    @GET("wsc.app.overviewdata.data/1.0.0/get")
    Observable<Response<OverviewDataResponse>> getOverviewDataByStoreId(@Query("storeId") String storeId);

    /**
     * Tags: 新版本数据接口
     * 按key获取数据
     */
    @GET("wsc.app.overviewdata.data/1.0.0/get")
    Observable<Response<OverviewDataResponse>> getOverviewDataByKeys(@Query("dataKeys") String dataKeys);

    /**
     * Tags: 获取经营档案完成状态
     */
    @GET("fuwu.business.profile.status/1.0.0/get")
    Observable<Response<BusinessProfileStatusResponse>> getBusinessProfileStatus();

    /**
     * Both query parameters are fixed in the path, so the method takes no arguments; ad_position
     * selects the banner slot.
     */
    @GET("youzan.app.ad/1.0.0/get?ad_position=home_center&app_type=wsc")
    Observable<Response<ShopHomepageBannerResponse>> getHomeCenterBanners();

    /**
     * Same endpoint and body type as getHomeCenterBanners, but for a different ad_position slot.
     */
    @GET("youzan.app.ad/1.0.0/get?ad_position=live_shop&app_type=wsc")
    Observable<Response<ShopHomepageBannerResponse>> getLiveShopBanners();
}
