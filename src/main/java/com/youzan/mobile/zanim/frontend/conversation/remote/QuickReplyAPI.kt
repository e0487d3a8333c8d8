/*
 * Retrofit endpoints that list, create, delete and modify quick replies; the list call returns
 * QuickReplyListResponse, and each of the three writes returns QuickReplyEditResponse.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote

import com.youzan.mobile.zanim.frontend.conversation.remote.response.QuickReplyEditResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.QuickReplyListResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface QuickReplyAPI {

    /**
     * A plain GET with no arguments that fetches the list of replies.
     */
    @GET("courier.quickReply/1.0.0/query")
    fun queryQuickReplies(): Observable<Response<QuickReplyListResponse>>

    /**
     * A form-encoded POST; a new reply sends only its type and content, with no id.
     */
    @FormUrlEncoded
    @POST("courier.quickReply/1.0.0/save")
    fun saveQuickReply(@Field("reply_type") replyType: String,
                       @Field("content") content: String): Observable<Response<QuickReplyEditResponse>>

    /**
     * Deletion identifies the reply by its numeric id alone.
     */
    @FormUrlEncoded
    @POST("courier.quickReply/1.0.0/delete")
    fun deleteQuickReply(@Field("id") id: Long): Observable<Response<QuickReplyEditResponse>>

    /**
     * Modify combines the id used by delete with the type and content fields used by save, all
     * sent form-encoded.
     */
    @FormUrlEncoded
    @POST("courier.quickReply/1.0.0/modify")
    fun modifyQuickReply(@Field("id") id: Long,
                         @Field("reply_type") replyType: String,
                         @Field("content") content: String): Observable<Response<QuickReplyEditResponse>>

}
