/*
 * Retrofit declaration of one parameterless GET that fetches the express carrier list, wrapped in
 * an RxJava 1 Observable of Response.
 */
package com.dornevik.kdt.business.trade.remote;

import com.dornevik.kdt.business.trade.remote.response.ExpressListResponse;

import retrofit2.Response;
import retrofit2.http.GET;

import rx.Observable;

public interface LogisticsService {

    /**
     * 获取物流快递列表
     *
     * @return ExpressListResponse
     */
    @GET("kdt.logistics.express.map/1.0.0/get")
    Observable<Response<ExpressListResponse>> getExpressList();
}
