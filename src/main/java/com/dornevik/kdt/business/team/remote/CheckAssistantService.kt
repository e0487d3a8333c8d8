package com.dornevik.kdt.business.team.remote

import com.dornevik.kdt.business.team.remote.response.ActiveCheckResponse
import com.dornevik.kdt.business.team.remote.response.CheckResultResponse
import com.dornevik.kdt.business.team.remote.response.CheckStatusResponse
import com.dornevik.kdt.business.team.remote.response.StartCheckAssistantResponse

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 *@desc: 小助手检查远程服务
 */
interface CheckAssistantService {
    /**
     * 触发小助手检查功能
     */
    @GET("wsc.app.detection/1.0.0/start")
    fun startCheckAssistant(): Observable<Response<StartCheckAssistantResponse>>

    /**
     * 获取小助手检查状态
     */
    @GET("wsc.app.detection.status/1.0.0/get")
    fun getCheckStatus(): Observable<Response<CheckStatusResponse>>

    /**
     * 获取小助手检查结果
     */
    @GET("wsc.app.detection.result/1.0.0/get")
    fun getCheckResult(): Observable<Response<CheckResultResponse>>

    /**
     * 激活小助手检查项
     */
    @GET("wsc.app.detection/1.0.0/active")
    fun getActiveCheck(
            @Query("storeId") storeId: Int,
            @Query("projectId") projectId: Int
    ): Observable<Response<ActiveCheckResponse>>

}
