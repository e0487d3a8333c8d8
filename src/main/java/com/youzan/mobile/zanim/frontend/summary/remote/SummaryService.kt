/*
 * Retrofit interface for consult summaries: it lists categories, reads the summary settings, looks
 * up a consult by conversation id, loads an existing summary, and posts a new one. Each call
 * returns an Observable of the raw retrofit2.Response, so callers can check the HTTP status before
 * using the parsed body.
 */
package com.youzan.mobile.zanim.frontend.summary.remote

import com.youzan.mobile.zanim.frontend.response.BooleanResponse
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface SummaryService {
    @GET("youzan.message.consultation.category/1.0.0/list")
    fun listCategories(): Observable<retrofit2.Response<CategoryListResponse>>

    @GET("youzan.message.consultation.summary.info/1.0.0/get")
    fun fetchSummaryInfo(@Query("consult_id") consultId: Long): Observable<retrofit2.Response<SummaryResponse>>

    @GET("youzan.message.consultation.conversationid/1.0.0/get")
    fun fetchConsultByConversationId(@Query("conversation_id") conversationId: String): Observable<retrofit2.Response<ConsultResponse>>

    /**
     * Sends the four values as form fields; cat_ids goes as one string, so several ids must
     * already be joined before the call.
     */
    @FormUrlEncoded
    @POST("youzan.message.consultation.summary/1.0.0/summarize")
    fun summarize(@Field("cat_ids") catIds: String, @Field("consult_id") consultId: Long,
                  @Field("conversation_id") conversationId: String,
                  @Field("remark") remark: String): Observable<retrofit2.Response<BooleanResponse>>

    @GET("youzan.message.consultation.summary.setting/1.0.0/get")
    fun getSettings(): Observable<retrofit2.Response<SummarySettingResponse>>
}
