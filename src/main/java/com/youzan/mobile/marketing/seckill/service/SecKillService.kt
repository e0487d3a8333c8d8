/*
 * Retrofit builds this interface's implementation from its annotations. Each method is a GET
 * relative to the base URL of the Retrofit instance that creates it, and every argument is sent as
 * a query parameter. Each call returns an RxJava Observable that emits the whole Retrofit
 * Response, so the caller checks the HTTP status and reads the body itself.
 */
package com.youzan.mobile.marketing.seckill.service

import com.youzan.mobile.marketing.seckill.entity.CheckActivityConflictResponse
import com.youzan.mobile.marketing.seckill.entity.CreateSecKillActivityResponse
import com.youzan.mobile.marketing.seckill.entity.EditSecKillActivityResponse
import com.youzan.mobile.marketing.seckill.entity.GetActivityResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Seckill (秒杀) activities: read one, create, edit, and check that the chosen goods are not in
 * another activity over the same time. Times are in seconds except for the conflict check, which
 * takes milliseconds.
 */
interface SecKillService {

    /**
     * Reads one activity by its id.
     */
    @GET("youzan.app.marketing.seckill/1.0.0/get")
    fun getDetail(@Query("id") id: Long): io.reactivex.Observable<Response<GetActivityResponse>>

    /**
     * Every field of the new activity travels in the query string. Retrofit URL-encodes the string
     * values skuInfos, tag and title.
     */
    @GET("youzan.app.marketing.seckill/1.0.0/create")
    fun createActivity(
        @Query("beginTime") beginTime: Long,
        @Query("endTime") endTime: Long,
        @Query("cancelTime") cancelTime: Int,
        @Query("goodsId") goodsId: Long,
        @Query("isCheckRight") isCheckRight: Boolean,
        @Query("isLimit") isLimit: Boolean,
        @Query("limitNum") limitNum: Int,
        @Query("noticeTime") noticeTime: Int,
        @Query("questionId") questionId: Long,
        @Query("skuInfos") skuInfos: String,
        @Query("tag") tag: String,
        @Query("title") title: String,
        @Query("useFollow") useFollow: Boolean,
        @Query("useQuestion") useQuestion: Boolean
    ): io.reactivex.Observable<Response<CreateSecKillActivityResponse>>

    /**
     * Takes the same parameters as createActivity, plus the id of the activity being changed.
     */
    @GET("youzan.app.marketing.seckill/1.0.0/edit")
    fun editActivity(
        @Query("id") id: Long,
        @Query("beginTime") beginTime: Long,
        @Query("endTime") endTime: Long,
        @Query("cancelTime") cancelTime: Int,
        @Query("goodsId") goodsId: Long,
        @Query("isCheckRight") isCheckRight: Boolean,
        @Query("isLimit") isLimit: Boolean,
        @Query("limitNum") limitNum: Int,
        @Query("noticeTime") noticeTime: Int,
        @Query("questionId") questionId: Long,
        @Query("skuInfos") skuInfos: String,
        @Query("tag") tag: String,
        @Query("title") title: String,
        @Query("useFollow") useFollow: Boolean,
        @Query("useQuestion") useQuestion: Boolean
    ): io.reactivex.Observable<Response<EditSecKillActivityResponse>>

    /**
     * activityId names the activity being checked. skuIds, goodsRange and skuRange are sent as the
     * strings given.
     */
    @GET("youzan.app.marketing.activity.conflict/1.0.0/check")
    fun checkConflict(
        @Query("activityId") activityId: Long,
        @Query("activityType") activityType: Int,
        @Query("endTime") endTime: Long,
        @Query("startTime") startTime: Long,
        @Query("skuIds") skuIds: String,
        @Query("goodsRange") goodsRange: String,
        @Query("skuRange") skuRange: String
    ): io.reactivex.Observable<Response<CheckActivityConflictResponse>>
}
