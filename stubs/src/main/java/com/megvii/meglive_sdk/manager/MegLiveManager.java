// Stand-in for Megvii MegLiveStill (face liveness SDK, not served; a device/identity service). There is no
// liveness engine here: preparation checks its input and the camera, then reports that detection is not
// supported on this device; detection without a successful preparation reports the same. 1000 means success.
package com.megvii.meglive_sdk.manager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;

public class MegLiveManager {
    public static final int SUCCESS = 1000;
    public static final int ILLEGAL_PARAMETER = 1001;
    public static final int DEVICE_NOT_SUPPORT = 1004;
    public static final int NO_CAMERA = 3002;

    private static final MegLiveManager INSTANCE = new MegLiveManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int verticalDetectionType;

    public static MegLiveManager getInstance() {
        return INSTANCE;
    }

    public void preDetect(Context context, final String bizToken, String language, String host, final PreCallback callback) {
        final int code;
        final String message;
        if (context == null || bizToken == null || bizToken.isEmpty()) {
            code = ILLEGAL_PARAMETER;
            message = "ILLEGAL_PARAMETER";
        } else if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            code = NO_CAMERA;
            message = "NO_CAMERA";
        } else {
            code = DEVICE_NOT_SUPPORT;
            message = "DEVICE_NOT_SUPPORT: no liveness engine in this build";
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onPreStart();
                callback.onPreFinish(bizToken, code, message);
            }
        });
    }

    /** 0: any, 1: vertical only. */
    public void setVerticalDetectionType(int type) {
        verticalDetectionType = type;
    }

    public int getVerticalDetectionType() {
        return verticalDetectionType;
    }

    public void startDetect(final DetectCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onDetectFinish(null, DEVICE_NOT_SUPPORT, "DEVICE_NOT_SUPPORT: detection was not prepared", null);
            }
        });
    }
}
