/*
 * Declares the form-encoded POST that recalls a sent message.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote

import com.youzan.mobile.zanim.frontend.newconversation.revert.RevertResponse

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 消息撤回
 */
interface MessageRevertAPI {

    /**
     * All five fields are non-null Strings, so ids held as numbers must be converted before the
     * call. The RevertResponse comes wrapped in a Retrofit Response so the caller can check the
     * HTTP status.
     */
    @FormUrlEncoded
    @POST(value = "youzan.message.msg/1.0.0/recall")
    fun recallMessage(@Field("kdtId") kdtId: String,
                      @Field("adminId") adminId: String,
                      @Field("msgId") msgId: String,
                      @Field("userType") userType: String,
                      @Field("conversationId") conversationId: String): Observable<Response<RevertResponse>>

}
