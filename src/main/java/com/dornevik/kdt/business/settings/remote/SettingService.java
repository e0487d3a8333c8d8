package com.dornevik.kdt.business.settings.remote;

import com.dornevik.kdt.business.settings.remote.response.PushSettingResponse;
import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.zanim.frontend.response.BooleanResponse;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Retrofit endpoints for push settings and logout. Each call is an Observable. The Response
 * wrapper exposes the HTTP status along with the parsed body.
 */
public interface SettingService {

    /**
     * set the push setting
     *
     * @param type  setting type
     * @param key   setting name
     * @param value setting value
     * @return response
     */
    @FormUrlEncoded
    @POST("youzan.courier.push.setting/1.0.0/set")
    Observable<Response<BaseResponse>> setPushSetting(@Field("setting_type") String type,
                                                      @Field("setting_name") String key, @Field("setting_value") String value);

    /**
     * get the push setting
     *
     * @param type setting type
     * @param key  setting name
     * @return response
     */
    @FormUrlEncoded
    @POST("youzan.courier.push.setting/1.0.0/get")
    Observable<Response<PushSettingResponse>> getPushSetting(@Field("setting_type") String type, @Field("setting_name") String key);

    /**
     * logout
     *
     * @return response
     */
    @GET("youzan.app/1.0.0/logout")
    Observable<Response<BooleanResponse>> logout();
}
