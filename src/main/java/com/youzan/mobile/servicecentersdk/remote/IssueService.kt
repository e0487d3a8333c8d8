package com.youzan.mobile.servicecentersdk.remote

import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The shop's requirements (issues) on the service centre.
 */
interface IssueService {

    @GET("youzan.servicecenter.issue.notice/1.0.0/get")
    fun fetchIssueNotice(): Observable<Response<IssueNoticeResponse>>

    @GET("youzan.servicecenter.issue.perm/1.0.0/get")
    fun fetchCreateIssuePerm(): Observable<Response<IssuePermResponse>>

    /**
     * One page of the issues created between the two dates ("yyyy-MM-dd HH:mm:ss", empty for no
     * bound); filterType "0" lists all of the shop's issues, "1" only the caller's own.
     */
    @GET("youzan.servicecenter.issue.list/1.0.0/get")
    fun fetchIssueList(@Query("startTime") startTime: String,
                       @Query("endTime") endTime: String,
                       @Query("filterType") filterType: String,
                       @Query("page") page: String): Observable<Response<IssueListResponse>>
}
