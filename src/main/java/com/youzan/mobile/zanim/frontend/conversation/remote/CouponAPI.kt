/*
 * Form-encoded POST calls for coupon activities: a batch lookup of activities for a shop, and a
 * send of one activity's coupon to a user.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote

import com.youzan.mobile.remote.response.BaseResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.CouponResponse

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

internal interface CouponAPI {

    /**
     * activityIds is a single string field, so several ids have to be joined into one value by the
     * caller.
     */
    @FormUrlEncoded
    @POST("youzan.ump.voucher.activity.batch/3.0.0/query")
    fun queryActivities(@Field("kdtId")        kdtId: Long,
                        @Field("activityIds")  activities: String)
            : Observable<Response<CouponResponse>>

    /**
     * Unlike the lookup, this returns the parsed BaseResponse directly rather than a Retrofit
     * Response, so a non-2xx status arrives as a stream error. source defaults to "im_fetch" when
     * the caller omits it.
     */
    @FormUrlEncoded
    @POST("youzan.ump.voucher.unsafe/1.0.0/send")
    fun receiveCoupon(@Field("activityId") activityId:Long,
                      @Field("userId") userId:Long,
                      @Field("kdtId") kdtId:Long,
                      @Field("source") source: String = "im_fetch")
            : Observable<BaseResponse>

}
