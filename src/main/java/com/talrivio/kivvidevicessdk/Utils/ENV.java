package com.talrivio.kivvidevicessdk.Utils;

import android.os.Build;

public class ENV {
    public static boolean enabled = false;

    /**
     * Maps Build.MODEL to 1 for "pangu", 0 for "talrivio-par10" and -1 for anything else.
     */
    public static int getDeviceType() {

        String devicesName = Build.MODEL;
        LogUtil.log("devicesName: " + devicesName);
        if (devicesName.equals("pangu"))
            return 1;
        else if (devicesName.equals("talrivio-par10"))
            return 0;
        else
            return -1;
    }
}
