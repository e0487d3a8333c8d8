/*
 * Declares the Retrofit endpoints for finding admins. Keyword search and status lookup page
 * through results into AdminListResponse, while the site-scoped list and search return
 * SiteAdminListResponse without paging. Every call yields an RxJava Observable of the raw
 * Response, so callers check the HTTP status before reading the body.
 */
package com.youzan.mobile.zanim.frontend.transfer.remote

import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface AdminService {
    @GET("youzan.message.admins/2.0.0/search")
    fun searchAdmins(
            @Query("keyword") query: String,
            @Query("pageSize") pageSize: Int,
            @Query("page") page: Int)
            : Observable<Response<AdminListResponse>>

    /**
     * Takes the same paging parameters as searchAdmins, filtered by channel and a type string
     * instead of a keyword.
     */
    @GET("youzan.message.admins.status/2.0.0/get")
    fun getAdminStatus(
            @Query("channel") channel: String,
            @Query("pageSize") pageSize: Int,
            @Query("page") page: Int,
            @Query("type") type: String)
            : Observable<Response<AdminListResponse>>

    /**
     * 获取公众号改派列表
     * @param siteId  公众号ID
     * @param type    状态
     */
    @GET("youzan.message.site.admins/1.0.0/list")
    fun listSiteAdmins(
            @Query("site_id") siteId: String,
            @Query("type") type: String)
            : Observable<Response<SiteAdminListResponse>>

    /**
     * 搜索公众号改派列表
     * @param query   搜索关键字
     * @param siteId  公众号ID
     */
    @GET("youzan.message.site.admins/1.0.0/search")
    fun searchSiteAdmins(
            @Query("keyword") query: String,
            @Query("site_id") siteId: String)
            : Observable<Response<SiteAdminListResponse>>
}
