package com.dornevik.kdt.business.customer.remote.http;

import com.dornevik.kdt.medium.biz.settings.response.UserSettingResponse;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The signed-in admin's own message settings (whether new buyer messages reach the phone).
 */
public interface AdminService {

    @GET("youzan.message.setting.user/1.0.0/get")
    Observable<Response<UserSettingResponse>> getUserSetting();

    /**
     * Form fields such as "mobileNotice" = "1" (on) or "0" (off).
     */
    @FormUrlEncoded
    @POST("youzan.message.setting.user/1.0.0/update")
    Observable<Response<BaseResponse>> updateImSetting(@FieldMap Map<String, String> params);
}
