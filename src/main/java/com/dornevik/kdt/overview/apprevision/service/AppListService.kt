package com.dornevik.kdt.overview.apprevision.service

import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 工作台应用列表（常用应用、全部应用模块、三方应用、应用标签）
 */
interface AppListService {

    /**
     * 常用应用列表
     */
    @GET("wsc.app.common.app.list/1.0.0/get")
    fun getCommonAppList(@Query("shopAppType") shopAppType: Int,
                         @Query("shopTypeCode") shopTypeCode: String?,
                         @Query("shopTypeName") shopTypeName: String?,
                         @Query("userRoleType") userRoleType: Long?,
                         @Query("permissionLevel") permissionLevel: Int,
                         @Query("multiSamRoles") multiSamRoles: String?,
                         @Query("guidePermissionLevel") guidePermissionLevel: Int,
                         @Query("clientVersion") clientVersion: String?): Observable<Response<CommonAppListResponse>>

    /**
     * "全部"入口的ump标签
     */
    @GET("wsc.app.all.app.ump.tag/1.0.0/get")
    fun getAllAppUmpTag(@Query("shopAppType") shopAppType: Int,
                        @Query("shopTypeCode") shopTypeCode: String?,
                        @Query("shopTypeName") shopTypeName: String?,
                        @Query("userRoleType") userRoleType: Long?,
                        @Query("permissionLevel") permissionLevel: Int,
                        @Query("multiSamRoles") multiSamRoles: String?,
                        @Query("clientVersion") clientVersion: String?): Observable<Response<AllAppUmpTagResponse>>

    /**
     * 全部应用模块列表
     */
    @GET("wsc.app.module.app.list/1.0.0/get")
    fun getAppModuleList(@Query("shopAppType") shopAppType: Int,
                         @Query("shopTypeCode") shopTypeCode: String?,
                         @Query("shopTypeName") shopTypeName: String?,
                         @Query("userRoleType") userRoleType: Long?,
                         @Query("permissionLevel") permissionLevel: Int,
                         @Query("multiSamRoles") multiSamRoles: String?,
                         @Query("clientVersion") clientVersion: String?): Observable<Response<AppModuleListResponse>>

    /**
     * 保存常用应用：cmpList为应用列表的JSON，其余为店铺、角色参数及默认（微商城全功能）参数
     */
    @FormUrlEncoded
    @POST("wsc.app.common.app.list/1.0.0/update")
    fun editCommonAppList(@Field("cmpList") cmpList: String,
                          @Field("shopAppType") shopAppType: Int,
                          @Field("shopTypeCode") shopTypeCode: String?,
                          @Field("defaultShopTypeCode") defaultShopTypeCode: Int,
                          @Field("shopTypeName") shopTypeName: String?,
                          @Field("userRoleType") userRoleType: Long?,
                          @Field("permissionLevel") permissionLevel: Int,
                          @Field("multiSamRoles") multiSamRoles: String?,
                          @Field("defaultUserRoleType") defaultUserRoleType: Long,
                          @Field("defaultPermissionLevel") defaultPermissionLevel: Int,
                          @Field("defaultShopAppType") defaultShopAppType: Int): Observable<Response<AppBooleanResponse>>

    /**
     * 三方工作台条目
     */
    @GET("wsc.app.third.app.list/1.0.0/get")
    fun getThirdAppList(): Observable<Response<ThirdAppListResponse>>

    /**
     * 记录应用标签已被点击
     */
    @FormUrlEncoded
    @POST("wsc.app.app.tag.status/1.0.0/update")
    fun setAppTagStatus(@Field("appTagName") appTagName: String): Observable<Response<AppBooleanResponse>>
}
