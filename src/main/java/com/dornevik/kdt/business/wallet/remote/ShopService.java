/*
 * Retrofit declarations for three shop calls: shop info, team info for a kdt_id, and certification
 * state. Each returns an Observable of the full retrofit Response, so callers can check the HTTP
 * status before using the parsed body.
 */
package com.dornevik.kdt.business.wallet.remote;

import com.dornevik.kdt.business.wallet.remote.response.TeamCertifyResponse;
import com.dornevik.kdt.business.wallet.remote.response.TeamInfoResponse;
import com.dornevik.kdt.medium.remote.response.CommonJsonObjectResponse;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ShopService {
    /**
     * 获取店铺信息
     *
     * @return Observable
     */
    @GET("kdt.shop/1.0.0/get")
    Observable<Response<CommonJsonObjectResponse>> getShopInfo();


    /**
     * 获取团队信息
     *
     * @param kdtId long
     * @return Observable
     */
    @GET("kdtpartner.account.team/1.0.0/get")
    Observable<Response<TeamInfoResponse>> getTeamInfo(@Query("kdt_id") long kdtId);


    /**
     * 获取认证状态
     * @return Observable
     */
    @GET("kdt.shop.certification/1.0.0/get")
    Observable<Response<TeamCertifyResponse>> getCertification();
}
