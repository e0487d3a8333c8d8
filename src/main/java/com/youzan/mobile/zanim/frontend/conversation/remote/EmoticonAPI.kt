/*
 * Retrofit calls for the emoticon collection: a GET lists it, and three form-encoded POSTs delete,
 * add and reorder entries. Each write sends its ids or urls as one string and gets a
 * BooleanResponse back inside a Retrofit Response.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote

import com.youzan.mobile.zanim.frontend.conversation.remote.response.EmoticonResponse
import com.youzan.mobile.zanim.frontend.response.BooleanResponse

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * 表情包相关 api
 */
interface EmoticonAPI {

    @GET("youzan.message.emoticon/1.0.0/list")
    fun getEmoticons(): Observable<Response<EmoticonResponse>>

    /**
     * @param emoticonIds  删除的表情 id，多个需用英文逗号分隔
     */
    @FormUrlEncoded
    @POST("youzan.message.emoticon/1.0.0/delete")
    fun deleteEmoticons(@Field("emoticon_ids") emoticonIds: String): Observable<Response<BooleanResponse>>

    /**
     * @param picUrls  添加的表情的 url，多个需用英文逗号分隔
     */
    @FormUrlEncoded
    @POST("youzan.message.emoticon/1.0.0/add")
    fun addEmoticons(@Field("pic_urls") picUrls: String): Observable<Response<BooleanResponse>>

    /**
     * Takes the ids as one string in the emoticon_ids field, the same field name the delete call
     * uses.
     */
    @FormUrlEncoded
    @POST("youzan.message.emoticon/1.0.0/sort")
    fun sortEmoticons(@Field("emoticon_ids") emoticonIds: String): Observable<Response<BooleanResponse>>
}
