package com.youzan.mobile.zanim.frontend.conversation.remote

import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationConfigResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationEntranceResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationIsAutoResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationRecordListResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationSaveResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvalutaionWechatResponse

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 评价相关api
 */
internal interface EvaluationAPI {

    // 评价配置
    @GET(value = "youzan.message.evaluate.is/1.0.0/show")
    fun getEvaluateEntrance(): Observable<Response<EvaluationEntranceResponse>>

    /**
     * 获得惊喜配置
     *
     * @param userId 买家id
     * @param conversationId 会话id
     */
    @GET(value = "youzan.message.receptionist.question.config/1.0.0/get")
    fun getQuestionConfig(@Query("userId") userId: String,
                          @Query("conversationId") conversationId: String)
            : Observable<Response<EvaluationConfigResponse>>

    /**
     * 保存接待评价单
     *
     * @param requestList JSON格式的数据,格式为[(questionId:, replyKindId:)]
     */
    @FormUrlEncoded
    @POST("youzan.message.receptionist.answer/1.0.0/save")
    fun saveAnswers(@Field("requestList") requestList: String)
            : Observable<Response<EvaluationSaveResponse>>

    /**
     * 获得微信调查模板文案
     *
     * @param fansId 粉丝id
     * @param channel 渠道编码
     * @param conversationId 会话id
     */
    @GET(value = "youzan.message.receptionist.wechat.send.invite.config/1.0.0/get")
    fun getWechatInviteConfig(@Query("fansId") fansId: String,
                              @Query("channel") channel: String,
                              @Query("conversationId") conversationId: String)
            : Observable<Response<EvalutaionWechatResponse>>

    // 获取接待评价是否自动推送
    @GET(value = "youzan.message.receptionist.question/1.0.0/get")
    fun getQuestion(): Observable<Response<EvaluationIsAutoResponse>>

    // 获得已完成接待评价列表
    @GET(value = "youzan.message.receptionist.history/1.0.0/list")
    fun getRecordList(@Query("recordList") recordList: String): Observable<Response<EvaluationRecordListResponse>>
}
