package com.youzan.mobile.zanim.frontend.settings.speaker

import com.google.gson.JsonElement
import com.youzan.mobile.remote.response.RemoteResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The shop's cloud speakers: which speakers the staff member has (an array of objects with a
 * "peripheralId"), and what each speaker announces (an object with the "newOrder", "refund" and
 * "collection" switches, 1 = on).
 */
interface SpeakerAPI {

    @GET("youzan.message.speaker.setting.enable/1.0.0/get")
    fun getSpeakerSettingEnable(@Query("user_id") userId: String,
                                @Query("kdt_id") kdtId: String): Observable<Response<RemoteResponse<JsonElement>>>

    @GET("youzan.message.speaker.setting/1.0.0/get")
    fun getSpeakerSetting(@Query("peripheral_id") peripheralId: String): Observable<Response<RemoteResponse<JsonElement>>>

    @FormUrlEncoded
    @POST("youzan.message.speaker.setting/1.0.0/update")
    fun updateSpeakerSetting(@Field("peripheral_id") peripheralId: String,
                             @Field("type") type: String,
                             @Field("on_off") onOff: Int): Observable<Response<RemoteResponse<JsonElement>>>
}
