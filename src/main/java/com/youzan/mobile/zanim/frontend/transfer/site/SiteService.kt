package com.youzan.mobile.zanim.frontend.transfer.site

import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Retrofit service; callers get the raw Response so HTTP status can be inspected alongside the
 * body.
 */
interface SiteService {

    /**
     * 获取站点列表
     *
     * @param page 页码
     * @param pageSize 页面大小
     * @return 站点列表
     */
    @GET("youzan.message.site.sites/1.0.0/list")
    fun listSites(@Query("page") page: Int, @Query("page_size") pageSize: Int): Observable<Response<SiteListResponse>>
}
