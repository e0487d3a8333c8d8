/*
 * Fetches menu, shop and staff permissions for a token and biz name, each by getting a PermService
 * proxy from HttpUtil and composing a SchedulerTransformer onto the returned Observable. No
 * request is sent until the caller subscribes, since Retrofit's RxJava Observables defer the call.
 */
package com.youzan.bizperm.http;

import com.youzan.bizperm.http.entity.MenuPermResp;
import com.youzan.bizperm.http.entity.ShopPermResp;
import com.youzan.bizperm.http.entity.StaffPermResp;

import com.youzan.mobile.remote.rx.transformer.SchedulerTransformer;

import rx.Observable;

public class PermTask {

    public Observable<MenuPermResp> fetchMenuPerms(String accessToken, String bizName) {
        // A new proxy is made on each call, but it shares the single Retrofit and OkHttpClient
        // held by HttpUtil.
        PermService permService = HttpUtil.createService(PermService.class);
        return permService.getMenuPerms(accessToken, bizName).compose(new SchedulerTransformer<MenuPermResp>());
    }

    public Observable<ShopPermResp> fetchShopPerms(String accessToken, String bizName) {
        PermService permService = HttpUtil.createService(PermService.class);
        return permService.getShopPerms(accessToken, bizName).compose(new SchedulerTransformer<ShopPermResp>());
    }

    public Observable<StaffPermResp> fetchStaffPerms(String accessToken, String bizName) {
        PermService permService = HttpUtil.createService(PermService.class);
        return permService.getStaffPerms(accessToken, bizName).compose(new SchedulerTransformer<StaffPermResp>());
    }

}
