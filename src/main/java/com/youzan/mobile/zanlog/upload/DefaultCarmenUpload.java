/*
 * Implements the CarmenUploader calls against OfflineLogService. Each method builds a fresh
 * service from ConfigCenter's context and reads credentials from ConfigCenter at call time.
 * submitLogWithKey and submitLog reduce the response map to a Boolean taken from its is_success
 * entry. checkNeedUpload passes the NeedUploadResponse on unchanged after NetTransformer. No state
 * is kept between calls, so the methods may be invoked in any order.
 */
package com.youzan.mobile.zanlog.upload;

import android.text.TextUtils;

import com.youzan.mobile.zanlog.config.ConfigCenter;
import com.youzan.mobile.zanlog.upload.entity.NeedUploadResponse;
import com.youzan.mobile.zanlog.upload.service.NetworkServiceFactory;
import com.youzan.mobile.zanlog.upload.service.OfflineLogService;
import com.youzan.mobile.zanlog.upload.transformer.NetTransformer;

import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class DefaultCarmenUpload implements Uploader.CarmenUploader {

    @Override
    public Observable<Boolean> submitLogWithKey(String qiNiKey, String reqId) {
        OfflineLogService logService = NetworkServiceFactory.createService(ConfigCenter
                .getInstance()
                .getContext(), OfflineLogService.class, "https://gateway.example/api/oauthentry/");

        // An empty or null reqId selects updateLogDevice, which identifies the device by app id,
        // packageName2 and token. Any other reqId selects updateLogStatus for that request, e.g.
        // key "k" with reqId "r1" calls updateLogStatus("k", "r1", token).
        return (TextUtils.isEmpty(reqId)
                ? logService.updateLogDevice(qiNiKey,
                        ConfigCenter.getInstance().getAppId(),
                        ConfigCenter.getInstance().getPackageName2(),
                        ConfigCenter.getInstance().getAccessToken())
                : logService.updateLogStatus(qiNiKey, reqId, ConfigCenter
                        .getInstance()
                        .getAccessToken()))
                .compose(new NetTransformer<Map<String, Object>>()).map(new Func1<Map<String, Object>, Boolean>() {
            @Override
            public Boolean call(Map<String, Object> s) {
                // A missing or null is_success yields false rather than a NullPointerException on
                // unboxing. A non-Boolean value makes the cast throw, which map delivers
                // downstream as onError.
                Boolean isSucc = (Boolean) s.get("is_success");
                return isSucc != null && isSucc;
            }
        });
    }

    @Override
    public Observable<NeedUploadResponse> checkNeedUpload() {
        OfflineLogService logService = NetworkServiceFactory.createService(ConfigCenter
                .getInstance()
                .getContext(), OfflineLogService.class, "https://gateway.example/api/oauthentry/");

        // Sends the Context package name here, whereas submitLogWithKey sends getPackageName2.
        return logService.getNeedUpload(ConfigCenter.getInstance().getContext().getPackageName(),
                ConfigCenter.getInstance().getAppId(),
                ConfigCenter.getInstance().getAccessToken())
                .compose(new NetTransformer<NeedUploadResponse>());

    }

    @Override
    public Observable<Boolean> submitLog() {
        ConfigCenter configCenter = ConfigCenter.getInstance();
        OfflineLogService logService = NetworkServiceFactory.createService(configCenter.getContext(), OfflineLogService.class, "https://gateway.example/api/oauthentry/");

        // The third argument is "3" when ConfigCenter reports uploading enabled and "2" otherwise,
        // and the access token always goes last.
        return logService.updateDeviceInfo(configCenter.getUserId(),
                configCenter.getContext().getPackageName(),
                configCenter.getUploadEnabled() ? "3" : "2",
                configCenter.getOsVersion(),
                configCenter.getAppVersion(),
                configCenter.getAppId(),
                configCenter.getDeviceName(),
                configCenter.getAccessToken())
                .compose(new NetTransformer<Map<String, Object>>())
                .map(new Func1<Map<String, Object>, Boolean>() {
                    @Override
                    public Boolean call(Map<String, Object> s) {
                        // Uses the same is_success reduction as submitLogWithKey, so an absent or
                        // null entry counts as failure.
                        Boolean isSucc = (Boolean) s.get("is_success");
                        return isSucc != null && isSucc;
                    }
                });
    }
}
