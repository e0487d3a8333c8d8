// Stand-in for Huawei HMS push (com.huawei.hms.push, not served): turns push on and off. HMS Core is not on
// this host, so both calls finish with an ApiException.
package com.huawei.hms.push;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;

public class HmsMessaging {
    /** HMS Core is not installed. */
    public static final int ERROR_HMS_CORE_MISSING = 907135000;

    private final Context context;

    private HmsMessaging(Context context) {
        this.context = context;
    }

    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public Task<Void> turnOnPush() {
        return Task.forException(new ApiException(ERROR_HMS_CORE_MISSING, "HMS Core is not available on " + context.getPackageName()));
    }

    public Task<Void> turnOffPush() {
        return Task.forException(new ApiException(ERROR_HMS_CORE_MISSING, "HMS Core is not available on " + context.getPackageName()));
    }
}
