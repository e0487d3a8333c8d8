package com.youzan.mobile.zanim.frontend.quickreply

import com.youzan.mobile.zanim.frontend.groupmanage.QuickReplyDeleteResponse
import com.youzan.mobile.zanim.frontend.groupmanage.QuickReplyIncrementResponse
import com.youzan.mobile.zanim.frontend.groupmanage.QuickReplyResponse
import com.youzan.mobile.zanim.frontend.groupmanage.QuickReplySingleResponse
import io.reactivex.Maybe
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The quick replies of the agent: the team's (shared by the shop) and the personal ones, each in a
 * group. The list is cached locally and kept current through version-based increments.
 */
interface QuickReplyEditService {

    /**
     * All quick replies, from offset on.
     */
    @GET("youzan.quickreply/1.0.0/list")
    fun fetchQuickReplies(@Query("offset") offset: Int): Observable<Response<QuickReplyResponse>>

    /**
     * Replies changed since the given versions of the local team and personal lists; deleted ones
     * come flagged deleted.
     */
    @GET("youzan.quickreply.increment/1.0.0/list")
    fun fetchIncrementalReplies(@Query("offset") offset: Int,
                                @Query("team_version") teamVersion: Long,
                                @Query("personal_version") personalVersion: Long): Maybe<Response<QuickReplyIncrementResponse>>

    @FormUrlEncoded
    @POST("youzan.quickreply.team/1.0.0/add")
    fun createTeamReply(@Field("content") content: String,
                        @Field("name") name: String,
                        @Field("group_id") groupId: Long): Observable<Response<QuickReplySingleResponse>>

    @FormUrlEncoded
    @POST("youzan.quickreply.personal/1.0.0/add")
    fun createSelfReply(@Field("content") content: String,
                        @Field("name") name: String,
                        @Field("group_id") groupId: Long): Observable<Response<QuickReplySingleResponse>>

    @FormUrlEncoded
    @POST("youzan.quickreply.team/1.0.0/update")
    fun editTeamReply(@Field("id") id: Long,
                      @Field("content") content: String,
                      @Field("name") name: String,
                      @Field("group_id") groupId: Long): Observable<Response<QuickReplySingleResponse>>

    @FormUrlEncoded
    @POST("youzan.quickreply.personal/1.0.0/update")
    fun editSelfReply(@Field("id") id: Long,
                      @Field("content") content: String,
                      @Field("name") name: String,
                      @Field("group_id") groupId: Long): Observable<Response<QuickReplySingleResponse>>

    /**
     * ids is the id list as one string, e.g. "[3, 7]".
     */
    @FormUrlEncoded
    @POST("youzan.quickreply.personal/1.0.0/delete")
    fun deletePersonalReplies(@Field("ids") ids: String): Observable<Response<QuickReplyDeleteResponse>>

    @FormUrlEncoded
    @POST("youzan.quickreply.team/1.0.0/delete")
    fun deleteTeamReplies(@Field("ids") ids: String): Observable<Response<QuickReplyDeleteResponse>>
}
