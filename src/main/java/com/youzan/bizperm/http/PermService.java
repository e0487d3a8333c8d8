/*
 * Declares three permission endpoints as Retrofit calls, each taking an access token and a biz
 * name and emitting the parsed response as an Observable.
 */
package com.youzan.bizperm.http;

import com.youzan.bizperm.http.entity.MenuPermResp;
import com.youzan.bizperm.http.entity.ShopPermResp;
import com.youzan.bizperm.http.entity.StaffPermResp;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface PermService {

    @GET("youzan.retail.sam.staff.perms/1.0.0/get")
    Observable<StaffPermResp> getStaffPerms(@Query("access_token") String accessToken, @Query("biz") String biz);

    @GET("youzan.retail.sam.pad.menus/1.0.0/get")
    Observable<MenuPermResp> getMenuPerms(@Query("access_token") String accessToken, @Query("biz") String biz);

    @FormUrlEncoded
    @POST("youzan.retail.sam.shopperm/1.0.0/get")
    Observable<ShopPermResp> getShopPerms(@Field("access_token") String accessToken, @Field("biz") String biz);

}
