/*
 * Declares the offline-log API calls as Retrofit methods, each returning an Observable of the
 * NetResponse envelope that NetTransformer unwraps. Paths resolve against the base URL given to
 * NetworkServiceFactory, and every call sends access_token.
 */
package com.youzan.mobile.zanlog.upload.service;

import com.youzan.mobile.zanlog.upload.entity.NeedUploadResponse;
import com.youzan.mobile.zanlog.upload.response.NetResponse;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface OfflineLogService {

    @GET("app.offlinelog.fileqiniutoken/1.0.0/get")
    Observable<NetResponse<String>> getFileToken(@Query("access_token") String token);


    /**
     * Sends the fields form-encoded in the request body; Retrofit leaves out any field whose value
     * is null.
     */
    @FormUrlEncoded
    @POST("app.offlinelog.log/1.0.0/update")
    Observable<NetResponse<Map<String,Object>>> updateLogStatus(@Field("url")String url, @Field("logId")String logId, @Field("access_token")String token);

    /**
     * Shares its path with updateLogStatus and differs only in sending deviceId and bundleId in
     * place of logId.
     */
    @FormUrlEncoded
    @POST("app.offlinelog.log/1.0.0/update")
    Observable<NetResponse<Map<String,Object>>> updateLogDevice(@Field("url")String url, @Field("deviceId")String deviceId, @Field("bundleId")String bundleId, @Field("access_token")String token);

    @FormUrlEncoded
    @POST("app.offlinelog.info/1.0.0/update")
    Observable<NetResponse<Map<String,Object>>> updateDeviceInfo(@Field("pushToken")String pushToken,
                                                                   @Field("bundleId")String bundleId, @Field("os")String os,
                                                                   @Field("osVersion")String osVersion,@Field("appVersion")String appVersion,
                                                                   @Field("deviceId")String deviceId,@Field("deviceName")String deviceName, @Field("access_token")String token);


    /**
     * Sends its three values as query parameters of a GET.
     */
    @GET("app.offlinelog.log/1.0.0/needupload")
    Observable<NetResponse<NeedUploadResponse>> getNeedUpload (@Query("bundleId") String bundleId, @Query("deviceId") String deviceId, @Query("access_token") String token);

}
