/*
 * Retrofit endpoints for shop data: tab badge stamps, shop info, WeChat settings and plugin
 * ability status. Each call returns an RxJava Observable wrapping retrofit2.Response, so callers
 * can see the HTTP status as well as the parsed body. fetchShopInfo always sends type=android and
 * add_status=true from the path, plus the version passed in. fetchShopAbility takes the ability
 * code to check as a query parameter.
 */
package com.dornevik.kdt.business.main.remote;

import com.dornevik.kdt.business.main.remote.response.TabUnreadResponse;
import com.dornevik.kdt.business.main.remote.response.WeixinSettingResponse;
import com.dornevik.kdt.business.team.remote.response.ShopAbilityResponse;
import com.dornevik.kdt.business.team.remote.response.ShopInfoResponse;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ShopService {

    /**
     * 店铺维度的底部 tab 红点角标信息、营销工具活动新标记功能
     */
    @GET("wsc.shop.menubarstamp/1.0.0/get")
    Observable<Response<TabUnreadResponse>> fetchTabUnread();

    /**
     * 获取店铺信息
     */
    @GET("kdt.shop/1.0.0/get?type=android&add_status=true")
    Observable<Response<ShopInfoResponse>> fetchShopInfo(@Query("version") String version);

    /**
     * 获取微信设置
     */
    @GET("wsc.app.shop.weixin/1.0.0/setting")
    Observable<Response<WeixinSettingResponse>> fetchWeixinSetting();

    /**
     * 获取插件安装情况
     */
    @GET("wsc.app.shop.ability/1.0.0/get")
    Observable<Response<ShopAbilityResponse>> fetchShopAbility(@Query("abilityCode") String abilityCode);
}
