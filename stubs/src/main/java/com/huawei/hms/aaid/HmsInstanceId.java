// Stand-in for Huawei HMS (com.huawei.hms.aaid, not served): the push token. HMS Core is not on this host,
// so asking for or deleting a token fails with an ApiException.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessaging;

public class HmsInstanceId {
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) throws ApiException {
        throw new ApiException(HmsMessaging.ERROR_HMS_CORE_MISSING, "no HMS Core to issue a " + scope + " token for app " + appId);
    }

    public void deleteToken(String appId, String scope) throws ApiException {
        throw new ApiException(HmsMessaging.ERROR_HMS_CORE_MISSING, "no HMS Core to delete the " + scope + " token of app " + appId);
    }
}
