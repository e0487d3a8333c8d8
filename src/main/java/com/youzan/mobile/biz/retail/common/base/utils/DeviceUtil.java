/*
 * Reports whether the device declares a camera feature.
 */
package com.youzan.mobile.biz.retail.common.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceUtil {

    public static boolean hasCamera(Context context){
        PackageManager pm = context.getPackageManager();
        boolean hasFrontCamera = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
        boolean hasBackCamera = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
        // Either a front or a back camera is enough for true.
        return hasFrontCamera || hasBackCamera;
    }

}
