package com.youzan.mobile.notice.frontend.setting

import com.youzan.mobile.zanim.frontend.response.BooleanResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Notification-centre settings of the signed-in staff: which notice types are pushed, with which
 * sound, plus the education, study-service and approval switches.
 */
interface NotificationSettingsAPI {

    /**
     * The notice types of the shop (order, cashier, ...) with their switch and sound.
     */
    @GET("youzan.message.notify.setting/1.0.0/list")
    fun getSettings(): Observable<Response<NotificationSettingsResponse>>

    /**
     * Education notice types (noticeType 1000..1100).
     */
    @GET("youzan.message.notify.setting.education/1.0.0/list")
    fun getEducationSettings(): Observable<Response<NotificationSettingsResponse>>

    /**
     * The study-service account switch; the response object holds "needPush".
     */
    @GET("youzan.message.notify.setting.study/1.0.0/get")
    fun getStudySetting(): Observable<Response<StudySettingResponse>>

    /**
     * Other notice types (approval, noticeType 2000..2100).
     */
    @GET("youzan.message.notify.setting.other/1.0.0/list")
    fun getOtherSettings(): Observable<Response<NotificationSettingsResponse>>

    @FormUrlEncoded
    @POST("youzan.message.notify.setting.study/1.0.0/update")
    fun updateStudySetting(@Field("need_push") needPush: Boolean): Observable<Response<BooleanResponse>>

    @FormUrlEncoded
    @POST("youzan.message.notify.setting.other/1.0.0/update")
    fun updateApprovalSetting(@Field("on_off") onOff: Int,
                              @Field("store_id") storeId: Long,
                              @Field("user_id") userId: String?,
                              @Field("value") value: String,
                              @Field("current_user_interface") currentUserInterface: String): Observable<Response<BooleanResponse>>

    /**
     * Switches one notice type on (1) or off (0); cooperatorId is left out when null.
     */
    @FormUrlEncoded
    @POST("youzan.message.notify.setting/1.0.0/update")
    fun updateSetting(@Field("notice_type") type: Int,
                      @Field("on_off") onOff: Int,
                      @Field("cooperator_id") cooperatorId: Long?): Observable<Response<BooleanResponse>>

    @FormUrlEncoded
    @POST("youzan.message.notify.setting.education/1.0.0/update")
    fun updateEducationSetting(@Field("service_status") serviceStatus: Int,
                               @Field("instance_id") instanceId: Int): Observable<Response<BooleanResponse>>

    /**
     * Voice alert of one notice type; value names the sound file, left out when null.
     */
    @FormUrlEncoded
    @POST("youzan.message.notify.setting.voice/1.0.0/update")
    fun updateVoiceSetting(@Field("notice_type") type: Int,
                           @Field("on_off") onOff: Int,
                           @Field("value") value: String?): Observable<Response<BooleanResponse>>
}
