/*
 * Declares the Retrofit calls that read quick-reply groups, add, rename and delete personal or
 * team groups, and read the user's permission list. Each call returns an Observable of the raw
 * Retrofit Response, so the HTTP status and body still have to be checked, for example by
 * QuickReplyFlowableTransformer. The companion holds the numeric type values passed to these calls
 * and the two delete modes.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

import com.youzan.mobile.remote.response.BaseResponse

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface GroupManageService {
    /**
     * When callers omit endpointType it is sent as 1.
     */
    @GET("youzan.quickreply.group/1.0.0/get")
    fun getGroupInfo(
        @Query("type") type: Int,
        @Query("endpointType") endpointType: Int = 1
    ): Observable<Response<GroupResponse>>

    @FormUrlEncoded
    @POST("youzan.quickreply.group.personal/1.0.0/add")
    fun addPersonalGroup(@Field("name") name: String): Observable<Response<GroupSingleResponse>>

    /**
     * The reply body maps to Any, so no fields of it are read as typed data.
     */
    @FormUrlEncoded
    @POST("youzan.quickreply.group.personal/1.0.0/update")
    fun updatePersonalGroup(@Field("name") name: String, @Field("id") id: Long): Observable<Response<Any>>

    /**
     * type carries DELETE_MODE_ALL or DELETE_MODE_GROUP_ONLY from the companion.
     */
    @FormUrlEncoded
    @POST("youzan.quickreply.group.personal/1.0.0/delete")
    fun deletePersonalGroup(@Field("type") type: Int, @Field("id") id: Long): Observable<Response<BaseResponse>>

    @FormUrlEncoded
    @POST("youzan.quickreply.group.team/1.0.0/add")
    fun addTeamGroup(@Field("name") name: String): Observable<Response<GroupSingleResponse>>

    @FormUrlEncoded
    @POST("youzan.quickreply.group.team/1.0.0/update")
    fun updateTeamGroup(@Field("name") name: String, @Field("id") id: Long): Observable<Response<Any>>

    @FormUrlEncoded
    @POST("youzan.quickreply.group.team/1.0.0/delete")
    fun deleteTeamGroup(@Field("type") type: Int, @Field("id") id: Long): Observable<Response<BaseResponse>>

    @GET("youzan.message.user.acl/1.0.0/get")
    fun getPermissions(): Observable<Response<PermissionResponse>>

    /**
     * defaultType and personalType both hold 1 and, like teamType, are var, so code anywhere can
     * reassign them for every caller.
     */
    companion object {
        val noneType = 0
        var defaultType = 1
        var personalType = 1
        var teamType = 2
        private val personalGroup = 1
        private val teamGroup = 2

        /** Delete type sent to the server: the group is deleted together with its replies. */
        const val DELETE_MODE_ALL = 1

        /** Delete type sent to the server: only the group goes, its replies move to the default group. */
        const val DELETE_MODE_GROUP_ONLY = 2
    }
}
